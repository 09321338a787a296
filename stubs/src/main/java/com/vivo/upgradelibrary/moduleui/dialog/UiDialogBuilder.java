package com.vivo.upgradelibrary.moduleui.dialog;

import android.content.Context;

/**
 * Stand-in for a module type of vivo's upgrade library (not available): the helper hands it to the bridge, which has no use for it.
 */
public class UiDialogBuilder {
    public UiDialogBuilder(Context context) {
    }
}

/*
 * Stand-in for the web view of vivo's "ic" web library (com.vivo.ic.webkit), which is not
 * available: the platform WebView under the library's name.
 */
package com.vivo.ic.webkit;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}

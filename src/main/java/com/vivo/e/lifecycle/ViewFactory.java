/*
 * Contract for building a container view from a given Context.
 */
package com.vivo.e.lifecycle;

import android.content.Context;
import android.view.ViewGroup;

public interface ViewFactory {
    /**
     * 创建视图容器
     */
    ViewGroup createView(Context context);
}

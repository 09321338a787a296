/*
 * Subclass of the platform HoldingLayout that exposes its finish-inflate step as a public call,
 * which also logs, so a parent can run it after adding children in code.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.core.utils.LogUtils;
import com.vivo.common.animation.HoldingLayout;

@Deprecated
public class VHoldingLayout extends HoldingLayout {

    /**
     * @param context The current context.
     */
    public VHoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void logFinishInflate() {
        super.onFinishInflate();
        LogUtils.logInfo("VHoldingLayout", "onFinishInflate: ");
    }
}

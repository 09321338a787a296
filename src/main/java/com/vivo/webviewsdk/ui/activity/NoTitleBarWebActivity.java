/*
 * Web activity with no title bar whose content draws under a fully transparent status bar; its
 * title-bar hooks do nothing.
 */
package com.vivo.webviewsdk.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class NoTitleBarWebActivity extends BaseWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both calls come before super.onCreate, so the no-title flag and window flags are already
        // set while BaseWebActivity's onCreate runs.
        setNoTitleBar(true);
        applyTransparentStatusBar();
        super.onCreate(savedInstanceState);
    }

    private void applyTransparentStatusBar() {
        final Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public int getShareType() {
        return 1;
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void updateTitle(String title) {

    }

    @Override
    public void updateRightButton() {

    }

    @Override
    public void initViews() {

    }

}

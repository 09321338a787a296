package com.vivo.webviewsdk.ui.widget;

/**
 * @Description:异常页面回调
 */
public interface NetWorkErrorCallback {

    /**
     * 显示无网络
     */
    void showDisconnected();

    /**
     * 网络不稳定
     */
    void showAbnormal();

    /**
     * 更新状态
     */
    void updateStatus();
}

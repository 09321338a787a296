/*
 * Supplies a do-nothing default for every IExtensionClient callback, so a subclass overrides only
 * what it needs. Query-style methods return false or null, except onRenderProcessGone, which
 * returns true. showFileChooser answers its callback with null. The only real logic adapts
 * full-screen requests: the final interface method wraps the incoming callback and forwards it to
 * an overridable overload that takes this class's own CustomViewCallback.
 */
package com.vivo.v5.extension;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.vivo.v5.interfaces.IExtensionClient;

/**
 * IExtensionClient的默认实现。
 * <p/>
 * 使用时开发者只需要继承该类实现自己关注的方法即可。
 */
public class ExtensionClient implements IExtensionClient {

    /**
     * @see IExtensionClient.CustomViewCallback#onCustomViewHidden()
     */
    public interface CustomViewCallback {
        /**
         * Has the same single method as IExtensionClient.CustomViewCallback. Subclasses receive
         * this type in the overridable onShowCustomView.
         */
        void onCustomViewHidden();
    }

    @Override
    public AlertDialog.Builder createInnerDialogBuilder(boolean[] hasDefaultPositive) {
        // No builder is supplied, and the hasDefaultPositive array is left untouched.
        return null;
    }

    @Override
    public boolean handleWebSearch(String url) {
        return false;
    }

    @Override
    public boolean handleGotoUrl(String url) {
        return false;
    }

    @Override
    public void onSaveImageCompleted(String name, String act, String absPath,
                                     String url, long length) {
    }

    @Override
    public void onSaveImageFailed(String name, String act, String url, String referer) {
    }

    @Override
    public void openLinkInNewWebView(String jsonArgs, String jsonIcon, String jsonImg) {
    }

    @Override
    public boolean onPromptUserToSavePassword() {
        return false;
    }

    @Override
    public void onFillCodeSuccessed(boolean isFilled) {
    }

    @Override
    public void readerModeCurrentPageAndOffset(int totalPageNum, int curPageNum, int curPageOffset) {
    }

    @Override
    public void sendReaderModeNovelListInfo(String url, int index) {
    }

    @Override
    public void readerModeInfo(String language, String encoding, String title, String url, String type, int length) {
    }

    /**
     * The second readerModeInfo overload adds a category and names its length content_length. Both
     * overloads ignore their arguments.
     */
    @Override
    public void readerModeInfo(String language, String encoding, String title, String url, String type, String category, int content_length) {
    }

    @Override
    public void callbackSetReaderModeBackgroundColor(int color) {
    }

    @Override
    public void onTtsInitialized(boolean success) {
    }

    @Override
    public void registerAutofillText(int scene) {
    }

    @Override
    public void onMainFrameHeadersReceived(final String url, boolean jsBreakUrl) {
    }

    @Override
    public boolean onRenderProcessGone() {
        // Unlike the other boolean hooks here, this default returns true, so a subclass that needs
        // false must override it.
        return true;
    }

    /**
     * 将IExtensionClient的回调包装为{@link ExtensionClient.CustomViewCallback}后转发
     */
    @Override
    public final boolean onShowCustomView(View view, int requestedOrientation,
                                          final IExtensionClient.CustomViewCallback customViewCallback) {
        // The anonymous argument has the nested CustomViewCallback type, so overload resolution
        // picks the public three-argument method below, not this final one. There is no recursion.
        return onShowCustomView(view, requestedOrientation, new ExtensionClient.CustomViewCallback() {
            @Override
            public final void onCustomViewHidden() {
                // If no interface callback was given, hiding the custom view does nothing.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
            }
        });
    }

    /**
     * 子类重写此方法以处理全屏显示
     * @param view     需要显示的view
     * @param orientation 要切换成的方向
     * @param callback 退出全屏回调
     * @return 是否处理了全屏事件,是的话返回true,否则返回false
     */
    public boolean onShowCustomView(View view, int orientation, CustomViewCallback callback) {
        // With no override, every full-screen request is reported as not handled and the callback
        // is never invoked.
        return false;
    }

    @Override
    public boolean onHideCustomView() {
        // Reports hiding as not handled, matching the default of onShowCustomView.
        return false;
    }

    @Override
    public void addPictureModeImage(String url) {
    }

    @Override
    public void gotoPictureMode(String url, String from) {
    }

    @Override
    public void onReceivedQRCodeResultFromLongPress(String content) {
    }

    @Override
    public void onTouchEventAck(MotionEvent ev, boolean consumed, boolean shouldStopFling, boolean isTouchStart) {
    }

    @Override
    public void onNewNavigationEntryAdded(int index) {
    }

    @Override
    public void hasReaderMode() {
    }

    @Override
    public void didLoadInSameDocument(String url, int responseCode) {
    }

    @Override
    public void requestSwitchTab(int count) {
    }

    @Override
    public void onReceivedResponseStatus(int statusCode, int mainFrameOnly) {
    }

    @Override
    public void didFirstMessageForFrame() {
    }

    @Override
    public void didFirstFrameOnResume() {
    }

    /**
     * @see IExtensionClient#showFileChooser(ValueCallback, String, boolean)
     */
    @Override
    public void showFileChooser(ValueCallback<String[]> filePathCallback, String url, boolean isCapture) {
        // Completes the chooser request with null, meaning no paths were selected. A null callback
        // is skipped.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
    }

    @Override
    public void onNavigationEntryIndexChangedByBackForward(int index) {
    }

    @Override
    public void gotoReaderMode() {
    }

    @Override
    public void gotoReaderMode(boolean isMenu, String url, Bundle bundle) {
    }

    @Override
    public void displayReaderModeMenu(boolean display) {
    }

    @Override
    public void readerModeCurrentPage(int page) {
    }

    @Override
    public void readerModeRetryLoad() {
    }

    /**
     * The gotoReaderMode and hasReaderMode overloads that take a menu flag, URL and Bundle are
     * empty, like their no-argument forms.
     */
    @Override
    public void hasReaderMode(boolean isMenu, String url, Bundle bundle) {
    }

    @Override
    public void documentAvailableInMainFrame() {
    }

    @Override
    public void onSetPageJointCurrentFrameUrl(String url) {
    }

    @Override
    public void onLoadPreReadPage(String url) {
    }

    /**
     * Ignores the top-controls and content offsets. Override it to follow them.
     */
    @Override
    public void onTopControlsChanged(float topControlsOffsetY, float contentOffsetY, float topContentOffsetY) {
    }

}

package com.vivo.v5.interfaces;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.v5.common.service.InvokeHook;

public interface IExtensionClient {


    /**
     * Takes no arguments, so no URL says which load is retried.
     */
    @InvokeHook(0)
    void readerModeRetryLoad();


    /**
     * callbackSetReaderModeBackgroundColor
     * @param color
     */
    @InvokeHook(0)
    void callbackSetReaderModeBackgroundColor(int color);

    /**
     * No-argument form; the overload below also passes a refresh flag, a URL and a Bundle body.
     */
    @InvokeHook(0)
    void hasReaderMode();

    /**
     * js可调用
     *
     * @param refreshPage
     * @param url
     * @param body
     */
    @InvokeHook(0)
    void hasReaderMode(boolean refreshPage, final String url, final Bundle body);

    /**
     * js调用
     */
    @InvokeHook(0)
    void gotoReaderMode();

    /**
     * Same arguments as the three-argument hasReaderMode above.
     */
    @InvokeHook(0)
    void gotoReaderMode(boolean refreshPage, final String url, final Bundle body);

    /**
     * This overload takes article data ending in a page count; the next takes novel data ending in
     * a chapter index.
     */
    @InvokeHook(0)
    void readerModeInfo(String author, String imgUrl, String url, String desc,
                        String pubDate, int pageCount);

    /**
     * Both overloads end in an int, so check argument order when calling.
     */
    @InvokeHook(0)
    void readerModeInfo(String refer, String curFrameUrl, String catalogUrl,
                        String author, String coverUrl, String serialStatus, int currentChapterIndex);

    /**
     * page comes with the two offsets L and T.
     */
    @InvokeHook(0)
    void readerModeCurrentPageAndOffset(int page, int L, int T);

    /**
     * Passes only the chapter index, the same kind of value the novel readerModeInfo ends with.
     */
    @InvokeHook(0)
    void readerModeCurrentPage(int currentChapterIndex);

    /**
     * frame is a String and chapterIdx an int index.
     */
    @InvokeHook(0)
    void sendReaderModeNovelListInfo(String frame, int chapterIdx);

    /**
     * jscall page jumping url and title
     *
     * @param url   page jumping url
     * @param title page title
     */
    @InvokeHook(0)
    void gotoPictureMode(String url, String title);

    /**
     * to addPictureModeImage
     * @param url
     */
    @InvokeHook(0)
    void addPictureModeImage(String url);

    /**
     * onTopControlsChanged
     * @param topControlsOffsetY
     * @param contentOffsetY
     * @param bottomControlsOffsetY
     */
    @InvokeHook(0)
    void onTopControlsChanged(float topControlsOffsetY, float contentOffsetY,
                              float bottomControlsOffsetY);

    /**
     * 显示小说menu
     *
     * @param show
     */
    @InvokeHook(0)
    void displayReaderModeMenu(boolean show);

    /**
     * Returns a boolean to the caller about the query.
     */
    @InvokeHook(0)
    boolean handleWebSearch(String query);

    /**
     * onNavigationEntryIndexChangedByBackForward
     * @param index
     */
    @InvokeHook(0)
    void onNavigationEntryIndexChangedByBackForward(int index);

    /**
     * onNewNavigationEntryAdded
     * @param index
     */
    @InvokeHook(0)
    void onNewNavigationEntryAdded(int index);

    /**
     * onFillCodeSuccessed
     * @param hasFill
     */
    @InvokeHook(0)
    void onFillCodeSuccessed(boolean hasFill);

    /**
     * Takes no arguments; only the event itself is signalled.
     */
    @InvokeHook(0)
    void didFirstFrameOnResume();

    /**
     * android.webkit.WebViewClient#onPageCommitVisible
     */
    @InvokeHook(0)
    void didFirstMessageForFrame();


    /**
     * type is a plain int, and this interface fixes no set of valid values for it.
     */
    @InvokeHook(0)
    void requestSwitchTab(int type);


    /**
     * All three arguments are Strings, so their order is easy to mix up.
     */
    @InvokeHook(0)
    void openLinkInNewWebView(String linkUrl, String urlInLocation,
                              String jsShow);

    /**
     * if the image doesn't be saved after long pressing, before showing menu, popup a menu
     * from here, let the user to select one to adopt.
     *
     * @return null if you want the default item, at most 4 items is suggested.
     */
    @InvokeHook(0)
    public AlertDialog.Builder createInnerDialogBuilder(boolean[] mIsLongPressLoadImageOnClick);

    /**
     * The status paired with the xxx() method which will fire twice.
     * Refer to onTouchEventAck() method.
     *
     * @param event
     * @param reuslt
     */
    @InvokeHook(0)
    void onTouchEventAck(MotionEvent event, boolean reuslt, boolean isFirstPress, boolean isLastPress);

    /**
     * @param newPageUrl
     */
    @InvokeHook(0)
    void onSetPageJointCurrentFrameUrl(String newPageUrl);

    /**
     * receive qrcode url from long press, then passting to ui.
     *
     * @param url
     */
    @InvokeHook(0)
    void onReceivedQRCodeResultFromLongPress(String url);

    /**
     * Handle Goto Event from java
     *
     * @param url
     * @return returns true if the host application wants to leave the current WebView
     * and handle the url itself, otherwise return false.
     */
    @InvokeHook(0)
    boolean handleGotoUrl(String url);

    /**
     * we add this callback to notify that blink callback the DidLoadInSameDocument() event.
     *
     * @param url      the page url, just from the chormium.
     * @param isInPage if the page is chaning, this value is true, else is false.
     */
    @InvokeHook(0)
    void didLoadInSameDocument(String url, int isInPage);

    /**
     * we add this callback for blink callback documentAvailableInMainFrame()
     */
    @InvokeHook(0)
    void documentAvailableInMainFrame();

    /**
     * show file chooser.
     * @param uploadFilePathCallback
     * @param acceptType
     * @param capture
     */
    @InvokeHook(0)
    void showFileChooser(android.webkit.ValueCallback<String[]> uploadFilePathCallback, String acceptType, boolean capture);
    /**
     * on received response.
     *
     * @param state
     * @param isError
     */
    @InvokeHook(0)
    void onReceivedResponseStatus(int state, int isError);

    /**
     * save image success callback.
     * @param url
     * @param requestId
     * @param imgPath
     * @param mimeType
     * @param fileSize
     */
    @InvokeHook(0)
    void onSaveImageCompleted(String url, String requestId, String imgPath, String mimeType, long fileSize);

    /**
     * save image error callback.
     * @param url
     * @param requestId
     * @param imgPath
     * @param errorCause
     */
    @InvokeHook(0)
    public void onSaveImageFailed(String url, String requestId, String imgPath, String errorCause);

    /**
     * Only a start offset is passed, with no end or length.
     */
    @InvokeHook(0)
    void registerAutofillText(int startOffset);

    /**
     * Only the URL of the page is passed.
     */
    @InvokeHook(0)
    void onLoadPreReadPage(String url);

    /**
     * hasHeaders comes with the main-frame URL it applies to.
     */
    @InvokeHook(0)
    void onMainFrameHeadersReceived(String url, boolean hasHeaders);

    /**
     * on renderprocessgone.
     * @return
     */
    @InvokeHook(0)
    boolean onRenderProcessGone();

    /**
     * on showCustomView.
     * @param customView
     * @param requestedOrientation
     * @param callback
     * @return
     */
    @InvokeHook(0)
    public boolean onShowCustomView(View customView,
                                       int requestedOrientation, IExtensionClient.CustomViewCallback callback);

    /**
     * on hidecustomview.
     * @return
     */
    @InvokeHook(0)
    public boolean onHideCustomView();

    /**
     * on showSavePasswordDialog.
     * @return
     */
    @InvokeHook(0)
    public boolean onPromptUserToSavePassword();

    /**
     * onTtsInitialized
     * @param success
     */
    @InvokeHook(0)
    public void onTtsInitialized(boolean success);

    /**
     * Used by onShowCustomView above. It is a separate type from
     * IWebChromeClient.CustomViewCallback, though both declare onCustomViewHidden, so one cannot
     * stand in for the other.
     */
    public interface CustomViewCallback {
        /**
         * on hidecustomview callback.
         */
        @InvokeHook(0)
        public void onCustomViewHidden();
    }
}

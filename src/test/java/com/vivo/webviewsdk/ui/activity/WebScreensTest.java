/*
 * Each test builds a screen with Robolectric from an intent that carries the page either as the
 * resUrl extra or inside a deep link's url parameter. It then reads the last URL loaded by the
 * screen's WebView shadow, which is null when nothing was loaded. The SDK singleton is initialised
 * with the application before every test.
 */
package com.vivo.webviewsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.webviewsdk.OperationWebViewSdk;
import com.vivo.webviewsdk.ResourceIds;
import com.vivo.webviewsdk.account.AccountActivityProxy;
import com.vivo.webviewsdk.jsbridge.CommonJsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The web SDK's screens open a page of an allowed host, each with its own bar, and show the
 * error view whose retry loads the page again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebScreensTest {
    private static final String URL = "https://h5.vivo.com.cn/news/topic";

    @Before
    public void setUp() {
        // Runs before every test, so each screen is created with the SDK already initialised for
        // this application.
        OperationWebViewSdk.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void webActivityOpensAnAllowedUrlOnly() {
        // vivo_app_conf hides the ROM title bar, which needs the phone's own theme resources.
        String page = URL + "?vivo_app_conf=" + Uri.encode("{\"hide_bar\":1}");
        // The resUrl extra is loaded unchanged, query included.
        assertEquals(page, lastLoadedUrl(open(WebActivity.class, new Intent().putExtra("resUrl", page))));

        String foreign = "https://pages.example.org/topic?vivo_app_conf=" + Uri.encode("{\"hide_bar\":1}");
        // With the same query on another host, nothing is loaded and the shadow reports null.
        assertNull(lastLoadedUrl(open(WebActivity.class, new Intent().putExtra("resUrl", foreign))));
    }

    @Test
    public void noTitleBarActivityOpensTheUrlOfItsLink() {
        // The page arrives encoded in the link and is expected to load in decoded form.
        assertEquals(URL, lastLoadedUrl(open(NoTitleBarWebActivity.class, link())));
    }

    @Test
    public void aLinkTappedInThePageIsLoadedOnlyByTheScreen() {
        WebView webView = (WebView) open(NoTitleBarWebActivity.class, link()).v5WebView.getWebView();
        String next = URL + "/next";
        // The screen loads the link itself, so the view must not load it a second time.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));
        // getLastLoadedUrl confirms that the screen itself loaded the tapped link.
        assertEquals(next, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aLinkWithAWordForItsShareFlagStillOpensThePage() {
        String page = URL + "?vivo_app_conf=" + Uri.encode("{\"hide_bar\":1}");
        // is_share carries the word true instead of a number, and the page must still load.
        Intent intent = new Intent().setData(Uri.parse("newsreader://web?url=" + Uri.encode(page) + "&is_share=true"));
        assertEquals(page, lastLoadedUrl(open(WebActivity.class, intent)));
    }

    @Test
    public void aLinkWhoseShareImageHasAPercentSignStillOpensThePage() {
        // appendQueryParameter encodes the % sign. Parsing a share image URL that contains a
        // literal percent must not stop the page from loading.
        Intent intent = link().setData(link().getData().buildUpon()
                .appendQueryParameter("share_img_url", "https://img.vivo.com.cn/news/cover.png?scale=50%").build());
        assertEquals(URL, lastLoadedUrl(open(NoTitleBarWebActivity.class, intent)));
    }

    @Test
    public void thePagesLocationCallReportsALaterFixAsFound() {
        NoTitleBarWebActivity activity = open(NoTitleBarWebActivity.class, link());
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Enables the network provider so the page's location request has a provider to listen on.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WebView webView = (WebView) activity.v5WebView.getWebView();
        // No fix is known yet, so the first answer is a failure.
        ((CommonJsInterface) shadowOf(webView).getJavascriptInterface("vivoHybird")).invokeLocal("getLocation", "{}", "cbLoc");

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(locations).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // Once the main looper delivers the later fix, the page's callback cbLoc must be called
        // through a javascript: URL whose JSON starts with status 1. The URL itself is the failure
        // message.
        assertTrue(lastLoadedUrl(activity), lastLoadedUrl(activity).startsWith("javascript:cbLoc('{\"status\":1"));
    }

    @Test
    public void toolBarActivityShowsItsBarAndRetriesAfterALoadError() {
        ToolBarWebActivity activity = open(ToolBarWebActivity.class, link());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.IdRes.back_icon).getVisibility());
        WebView webView = (WebView) activity.v5WebView.getWebView();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        // Reports a host-lookup failure for the page through the WebView's client, as WebView does
        // when a name does not resolve.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", URL);
        ShadowLooper.idleMainLooper();
        // The error container is shown in place of the web view.
        assertEquals(View.VISIBLE, activity.errorContainer.getVisibility());
        assertEquals(View.GONE, activity.v5WebView.getVisibility());

        // Tapping the error layout's refresh must hide the error and show the web view again.
        activity.findViewById(ResourceIds.IdRes.network_error_layout_refresh).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.errorContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.v5WebView.getVisibility());
    }

    @Test
    public void theAccountLoginWrapperIsNoScreenOfTheManifest() {
        // AccountActivityProxy wraps the page's activity for the account SDK's login; no intent starts it
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, AccountActivityProxy.class.getName());
        // resolveActivity gives null because the manifest declares no activity of that class.
        assertNull(app.getPackageManager().resolveActivity(intent, 0));
    }

    private static Intent link() {
        // A deep link whose url parameter carries the page, encoded.
        return new Intent().setData(Uri.parse("newsreader://web?url=" + Uri.encode(URL)));
    }

    /**
     * setClass targets the screen explicitly. setup() runs the lifecycle through resume, so the
     * page has been requested before the test reads it.
     */
    private static <T extends BaseWebActivity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String lastLoadedUrl(BaseWebActivity activity) {
        // Null when the screen loaded nothing.
        return shadowOf((WebView) activity.v5WebView.getWebView()).getLastLoadedUrl();
    }
}

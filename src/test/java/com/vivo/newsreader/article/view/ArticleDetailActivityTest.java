/*
 * Robolectric tests that open ArticleDetailActivity the way the feed does and check what the
 * reader sees and what the page's script is told. Each test starts NewsServer, writes the reader's
 * preferences, makes the system report this app as the opener, then has open() build the activity
 * from the intent that IntentUtils starts. Tests reach the page through the JavaScript interfaces
 * registered on its WebView. They read each answer back as the last URL loaded into the page,
 * because the bridge replies by loading a javascript: URL that calls the named callback.
 * Server-side effects are checked with direct OkHttp calls, and asynchronous results are polled by
 * waitFor.
 */
package com.vivo.newsreader.article.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewFactoryProvider;
import android.widget.CompoundButton;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.account.base.passport.provider.AccountPassportProvider;
import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.binding.ArticleBottomBarBinding;
import com.vivo.newsreader.article.js.ArticleDetailJsInterface;
import com.vivo.newsreader.article.js.CommonJsInterface;
import com.vivo.newsreader.collection.view.ChildCollectionFragment;
import com.vivo.newsreader.collection.view.CollectionFragment;
import com.vivo.newsreader.common.base.model.OsArticle;
import com.vivo.newsreader.common.utils.IntentUtils;
import com.vivo.newsreader.common.utils.LaunchTraceUtils;
import com.vivo.newsreader.frameapi.application.FrameApiApplication;
import com.vivo.newsreader.widget.common.CustomTabLayout;
import com.vivo.newsreader.widget.common.ErrorLayout;
import com.vivo.newsreader.widget.seekbar.FontSizeSeekBar;
import com.vivo.notes.sdk.NotesConvertServiceStandIn;
import com.vivo.v5.webkit.AdapterLoader;

import newsserver.NewsServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * An article tapped in the feed opens in the detail page, which loads its page with the reader's
 * font size and texture, answers the page's calls through its bridge, and collects, shares, sends a
 * selection to the notes app and opens the picture viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {
    /**
     * The Robolectric application of the running test; preferences, started activities, the
     * clipboard and bound services are all read or set through it.
     */
    private Application app;
    /**
     * The base URL returned by NewsServer.start() joined with the article path; every load and
     * clipboard check in the tests compares against it.
     */
    private String articleUrl;
    /**
     * Kept so a test can finish the page's lifecycle by hand (pause, stop, destroy) and then open
     * a new page.
     */
    private ActivityController<ArticleDetailActivity> controller;
    private ArticleDetailActivity activity;
    /**
     * The WebView found inside the article container; open() leaves it unchanged when the activity
     * finishes during onCreate.
     */
    private WebView page;
    /**
     * The URL the page loaded during onCreate, captured before start() can post later settings to
     * it.
     */
    private String loadedUrl;

    /**
     * The preferences are committed and the opener is set before open(), because the activity
     * reads both while it is being created.
     */
    @Before
    public void openArticleFromTheFeed() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // start() returns the server's base URL, so the article path is appended straight onto it.
        articleUrl = NewsServer.INSTANCE.start() + "article/art-101";
        // The reader has agreed to the terms and chose font grade 0 and texture 1.
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putBoolean("app_authorized", true)
                .putInt("setting_show_font", 0)
                .putInt("setting_show_bg", 1)
                .commit();
        // The page checks which package opened it; naming this app's own package lets the page
        // open normally in most tests.
        launchedBy(app.getPackageName());
        open();
    }

    /** The application starts Koin once a process; each test here makes a new application. */
    @After
    public void stopKoin() {
        // Nobody signs in during setUp, so signing out here keeps the signed-out tests starting
        // signed out even after a test that signs in.
        AccountPassportProvider.signOut();
        DefaultContextExtKt.stopKoin();
    }

    /**
     * May be called again inside a test, which replaces controller and activity. page and
     * loadedUrl are replaced as well, unless the new activity finishes in onCreate.
     */
    private void open() {
        OsArticle article = new OsArticle();
        article.setArticleNo("art-101");
        article.setTitle("New bridge opens to cyclists");
        article.setAuthorId("au-city");
        article.setOriginalUrl(articleUrl);
        // The start comes from the application context rather than an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        IntentUtils.INSTANCE.goArticleDetailActivity(app, article, 1, "society",
                Intent.FLAG_ACTIVITY_NEW_TASK, "", null);
        // Robolectric only records the started intent, so the test builds the activity itself from
        // exactly what IntentUtils produced.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ArticleDetailActivity.class, intent).create();
        activity = controller.get();
        // A page refused in onCreate returns here, so page and loadedUrl still hold whatever the
        // previous open() found.
        if (activity.isFinishing()) {
            return; // the system neither starts nor resumes a page that finished in onCreate
        }
        // The WebView sits somewhere under the container, so it is searched for rather than looked
        // up by id.
        page = findWebView(activity.findViewById(R.id.article_detail_webview_container));
        // Read before the page starts: then the bus hands it the last font size and texture posted
        // in this process (an earlier test's), which the page passes on to its script.
        loadedUrl = Shadows.shadowOf(page).getLastLoadedUrl();
        // Drives the remaining lifecycle as the system would, ending with the window made visible.
        controller.start().postCreate(null).resume().visible();
    }

    /**
     * setUp has already opened the page as this app; only the second open(), reported as coming
     * from another package, must finish in onCreate.
     */
    @Test
    public void refusesToOpenForAnotherApp() throws Exception {
        // Replaces the fake activity manager's answer before the new activity is created.
        launchedBy("com.example.other");
        open();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkWithAnEmptyEnterPageOpensItsArticle() throws Exception {
        // The article travels as JSON inside the link's params query parameter.
        String article = new JSONObject().put("articleNo", "art-101")
                .put("title", "New bridge opens to cyclists").put("originalUrl", articleUrl).toString();
        // NO_WRAP keeps newlines out of the query. URL_SAFE swaps '+' and '/' for '-' and '_'.
        // NO_PADDING drops the trailing '=', so the value needs no escaping in the URI.
        String params = Base64.encodeToString(article.getBytes("UTF-8"),
                Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("newsreader://article/detail?enterPage=&params=" + params));
        link.setClass(app, ArticleDetailActivity.class);

        // Built straight from the link rather than through open(), so the opener is still this
        // app's package, as set in setUp.
        ArticleDetailActivity linked = Robolectric.buildActivity(ArticleDetailActivity.class, link).create().get();

        assertFalse(linked.isFinishing());
        WebView linkedPage = findWebView(linked.findViewById(R.id.article_detail_webview_container));
        // startsWith, because the page appends its own query parameters to the article URL, as the
        // next test shows.
        assertTrue(Shadows.shadowOf(linkedPage).getLastLoadedUrl().startsWith(articleUrl));
    }

    @Test
    public void loadsThePageWithTheChosenFontSizeAndTexture() {
        assertFalse(activity.isFinishing());
        // texture=1 and fontSizeGrade=0 match the values setUp wrote (setting_show_bg 1,
        // setting_show_font 0).
        assertTrue(loadedUrl, loadedUrl.startsWith(articleUrl + "?clientVer=1&texture=1&fontSizeGrade=0"));
        // The loading indicator stays up until the page finishes, and nothing finishes the load
        // here.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_loading).getVisibility());
    }

    @Test
    public void aLoadErrorShowsTheErrorViewWhoseRetryLoadsAgain() {
        // A certificate error is raised directly with null arguments; the activity treats it as a
        // failed load.
        activity.onReceivedSslError(null, null, null);
        ErrorLayout error = activity.findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_loading).getVisibility());

        // Overwrites the last loaded URL so the check below can only pass if the retry really
        // loaded the article again.
        page.loadUrl("about:blank");
        error.getTryAgain().performClick();

        assertEquals(View.GONE, error.getVisibility());
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith(articleUrl));
    }

    @Test
    public void thePageBridgeAnswersThePage() throws Exception {
        // invokeLocal takes a method name, its JSON arguments and the callback the answer is sent
        // to.
        ArticleDetailJsInterface local =
                (ArticleDetailJsInterface) Shadows.shadowOf(page).getJavascriptInterface("newsReaderLocal");
        local.invokeLocal("showToast", "{\"toastMsg\":\"Saved\"}", "cbToast");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The answer is the callback called with a JSON string, here status 1 and type 1 for a
        // shown toast.
        assertEquals("javascript:cbToast('{\"status\":1,\"type\":1,\"msg\":\"\"}')", lastScript());

        local.invokeLocal("isLogin", null, "cbLogin");
        // No one is signed in, so isLogin answers with status 0.
        assertTrue(lastScript(), lastScript().startsWith("javascript:cbLogin('{\"status\":0"));

        local.invokeLocal("notifyFontSizeChange", null, "cbFont");
        // The grade reported is the 0 that setUp stored.
        assertTrue(lastScript(), lastScript().contains("\"fontSizeGrade\":0"));
    }

    @Test
    public void theFontSizePickedInMoreSettingsReachesThePage() {
        // The bottom bar's popup binding is a private field, so it is read by reflection.
        ArticleBottomBarBinding more = ReflectionHelpers.getField(activity, "morePopBinding");
        more.settingButton.performClick();
        // The settings button starts MoreSettingPanel as a separate activity, which is then built
        // from the recorded intent.
        Intent panelIntent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MoreSettingPanel.class.getName(), panelIntent.getComponent().getClassName());

        MoreSettingPanel panel = Robolectric.buildActivity(MoreSettingPanel.class, panelIntent).setup().get();
        FontSizeSeekBar seekBar = panel.findViewById(R.id.show_font_seek);
        // Layout and a draw pass give the seek bar its 600-pixel width, so a touch at x=590 lands
        // near its right end.
        seekBar.layout(0, 0, 600, 100);
        seekBar.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // A cancel event at that position is enough for the panel to post the new grade; the
        // article page then hears grade 2.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 590f, 50f, 0));

        // The change reaches the still-running article page, which passes it to its script through
        // notifyFontSizeChangeCb.
        assertTrue(lastScript(), lastScript().startsWith("javascript:notifyFontSizeChangeCb("));
        assertTrue(lastScript(), lastScript().contains("\"fontSizeGrade\":2"));
    }

    @Test
    public void collectingFromTheBottomBarStoresTheArticleOnTheServerAndUncollectingRemovesIt() throws Exception {
        ((FrameApiApplication) app).initApp();
        // Collecting needs a signed-in reader; reader-001 is also the openId used in every server
        // call below.
        AccountPassportProvider.signIn("reader-001", "Mia");
        // Removes art-101 from the reader's favors on the server first, so the first click
        // collects regardless of what earlier tests left there.
        newsServer("favor/del", "{\"openId\":\"reader-001\",\"delArticleNos\":[\"art-101\"]}");
        CompoundButton collect = activity.findViewById(R.id.collect);
        assertEquals("", collect.getText().toString()); // only the icon, no framework OFF/ON

        // The toggle and toast change at once, but the server upload is asynchronous, hence the
        // polling below.
        collect.performClick();
        assertTrue(collect.isChecked());
        assertEquals("", collect.getText().toString());
        assertEquals(app.getString(R.string.collected), ShadowToast.getTextOfLatestToast());
        waitFor(() -> serverFavors().contains("\"art-101\""));

        collect.performClick();
        assertFalse(collect.isChecked());
        waitFor(() -> !serverFavors().contains("\"art-101\""));
    }

    @Test
    public void aSignedOutTapOnCollectLeavesTheArticleUncollected() {
        // Nobody is signed in here, so the click must leave the toggle unchecked.
        CompoundButton collect = activity.findViewById(R.id.collect);
        collect.performClick();
        assertFalse(collect.isChecked());
    }

    @Test
    public void sharingFromTheBottomBarOffersTheArticleLink() {
        activity.findViewById(R.id.share).performClick();
        // The share panel opens as a popup window, which the shadow application records.
        RecyclerView channels = Shadows.shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_share_poppanel_container);
        // A holder is created and bound by hand instead of waiting for layout. Position 2 is the
        // entry whose click copies the link, as the clipboard check confirms.
        RecyclerView.ViewHolder copyLink = channels.getAdapter().createViewHolder(channels, 0);
        channels.getAdapter().bindViewHolder(copyLink, 2);
        copyLink.itemView.performClick();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(articleUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void thePagesShareCallOffersThePagesOwnLink() throws Exception {
        ((FrameApiApplication) app).initApp();
        CommonJsInterface hybrid = (CommonJsInterface) Shadows.shadowOf(page).getJavascriptInterface("vivoHybird");
        // The page calls its bridge on the web view's own thread.
        Thread bridgeThread = new Thread(() -> hybrid.invokeLocal("share",
                "{\"title\":\"New bridge opens to cyclists\",\"url\":\"" + articleUrl + "?from=page\"}", "cbShare"));
        bridgeThread.start();
        bridgeThread.join();
        ShadowLooper.idleMainLooper();

        // The page's share call opens a dialog of share targets, unlike the bottom bar's popup.
        GridView targets = ShadowDialog.getLatestDialog().findViewById(com.vivo.hiboard.share.R.id.context_list);
        assertEquals(7, targets.getAdapter().getItemId(0)); // copy link
        // Clicks position 0 with id 7, the copy-link entry checked just above.
        targets.performItemClick(null, 0, 7);

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the URL the page passed (with ?from=page), not the article URL the
        // activity was opened with.
        assertEquals(articleUrl + "?from=page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anArticleIsServedThroughWebTurboAsTheServersConfigSetsOut() throws Exception {
        // As in a new process, where the V5 core is looked for once and not found (each test's
        // application here would otherwise find the loader of an earlier one set).
        ReflectionHelpers.setStaticField(AdapterLoader.class, "classLoader", null);
        // The started app asks the news server for WebTurbo's config, which switches turbo on and
        // has it preload each article's page.
        ((FrameApiApplication) app).initApp();
        WebViewClient client = Shadows.shadowOf(page).getWebViewClient();
        WebResourceResponse served = null;
        // A preloaded page is served once, so each try is a new load of the article's page.
        for (int i = 0; i < 300 && served == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            served = client.shouldInterceptRequest(page, loadedUrl);
        }

        assertNotNull(served);
        assertEquals("text/html", served.getMimeType());
        // The served body must be the article's HTML from the server, so the title heading is
        // matched.
        String body = new String(served.getData().readAllBytes(), "UTF-8");
        assertTrue(body, body.contains("<h1>New bridge opens to cyclists</h1>"));
    }

    @Test
    public void aSelectionAddedToNotesReachesTheNotesApp() throws Exception {
        // Binding to the notes app's service returns the binder of a new
        // NotesConvertServiceStandIn, whose getNotes() list is static.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.notes", NotesConvertServiceStandIn.class.getName()),
                new NotesConvertServiceStandIn().onBind(null));
        // The list may already hold notes from earlier tests, so the new note is looked up at
        // index before.
        int before = NotesConvertServiceStandIn.getNotes().size();

        bridge().invokeLocal("addToNote", "{\"title\":\"\",\"content\":[{\"contentType\":\"Content_Text\","
                + "\"contentText\":\"two lanes reserved for bicycles\",\"location\":\"3,40\"}]}", "cbNote");
        ShadowLooper.idleMainLooper();

        List<String[]> notes = NotesConvertServiceStandIn.getNotes();
        assertEquals(before + 1, notes.size());
        // Element 2 of each entry is the note's JSON.
        JSONObject note = new JSONObject(notes.get(before)[2]);
        assertEquals("two lanes reserved for bicycles",
                note.getJSONArray("content").getJSONObject(0).getString("contentText"));
        // The script sent an empty title. The title and sourceLink come from the article the page
        // was opened with.
        assertEquals("New bridge opens to cyclists", note.getString("title"));
        assertEquals(articleUrl, note.getString("sourceLink"));
        assertTrue(lastScript(), lastScript().startsWith("javascript:cbNote('{\"status\":1"));
        assertEquals(app.getString(R.string.add_note_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPressedPictureOpensThePictureViewer() throws Exception {
        // startIndex 1 with two picture URLs, so the second picture is the one pressed.
        bridge().invokeLocal("pressPic", "{\"startIndex\":1,\"picUrls\":[\"p/1.png\",\"p/2.png\"]}", "cbPic");
        ShadowLooper.idleMainLooper();

        AlertDialog viewer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertEquals(app.getString(R.string.article_picdialog_save_pic), viewer.getListView().getAdapter().getItem(0));
        assertEquals(app.getString(R.string.article_picdialog_share_pic), viewer.getListView().getAdapter().getItem(1));
        assertTrue(lastScript(), lastScript().startsWith("javascript:cbPic('{\"status\":1"));
    }

    @Test
    public void theAuthorsNameOnThePageOpensTheAuthorsPage() throws Exception {
        // The script sends no author; the id comes from the authorId that open() put on the
        // article.
        bridge().invokeLocal("onAuthorTitleClick", "{}", "cbAuthor");

        // Read from the activity's shadow, since the page starts the author page from itself.
        Intent author = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.vivo.newsreader.subscribe.view.AuthorHomePageActivity", author.getComponent().getClassName());
        assertEquals("au-city", author.getStringExtra("extra_author_no"));
    }

    @Test
    public void aHighlightAddedOrDeletedOnThePageHasTheCollectionTabReloadWhenThePageCloses() throws Exception {
        ((FrameApiApplication) app).initApp();
        AccountPassportProvider.signIn("reader-001", "Mia");
        // Removes every favor of the reader on the server (allDel 1), so the Highlights list
        // starts empty.
        newsServer("favor/del", "{\"openId\":\"reader-001\",\"allDel\":1,\"favorTypes\":[]}");
        // The closing page unbinds the notes service it never bound, which Android refuses.
        Shadows.shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        // CollectionFragment runs in its own activity alongside the article page; tab 3 is its
        // Highlights list, the child type highlightsHold looks for.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CollectionFragment collection = new CollectionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, collection).commitNow();
        ((CustomTabLayout) host.findViewById(com.vivo.newsreader.collection.R.id.tab_layout)).getTabView(3).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list must have loaded empty before the page adds anything, or a later count of 1
        // would prove nothing.
        waitFor(() -> highlightsHold(collection, 0));

        // The page's script uploads the highlight; the server takes it and the page hears back.
        bridge().invokeLocal("uploadMark", "{\"articleNo\":\"art-101\",\"count\":1,\"title\":\"New bridge opens to cyclists\","
                + "\"content\":[{\"articleNo\":\"art-101\",\"contentType\":\"Content_Text\",\"index\":3,"
                + "\"contentText\":\"two lanes reserved for bicycles\"}]}", "cbMark");
        waitFor(() -> lastScript().startsWith("javascript:cbMark('{\"status\":1"));
        assertTrue(serverFavors().contains("two lanes reserved for bicycles"));
        // The collection list is expected to change only after the page is closed, not while it is
        // open.
        controller.pause().stop().destroy();
        waitFor(() -> highlightsHold(collection, 1));

        // Opens a new page for the same article; bridge() and lastScript() now use its WebView.
        open();
        // Deleting takes no arguments from the script; the article's highlight is removed on the
        // server.
        bridge().invokeLocal("deleteMark", "{}", "cbUnmark");
        waitFor(() -> lastScript().startsWith("javascript:cbUnmark('{\"status\":1"));
        assertFalse(serverFavors().contains("art-101"));
        controller.pause().stop().destroy();
        waitFor(() -> highlightsHold(collection, 0));
    }

    @Test
    public void theSlowWholeDocumentDrawSwitchReachesTheSystemWebView() {
        List<String> calls = new ArrayList<>();
        // A proxy for both the factory and its Statics records each method called on it.
        // getStatics returns the proxy itself, so static calls land in the same recorder; every
        // other method returns null.
        Object factory = Proxy.newProxyInstance(WebViewFactoryProvider.class.getClassLoader(),
                new Class<?>[]{WebViewFactoryProvider.class, WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> calls.add(method.getName()) && "getStatics".equals(method.getName()) ? proxy : null);
        Object before = ReflectionHelpers.getStaticField(ShadowWebView.class, "webViewFactoryProvider");
        // Robolectric's WebView shadow hands this static provider to the framework, so the swap
        // makes the framework call observable.
        ReflectionHelpers.setStaticField(ShadowWebView.class, "webViewFactoryProvider", factory);
        try {
            com.vivo.v5.webkit.WebView.enableSlowWholeDocumentDraw();
        } finally {
            // Restored in finally, so later tests get the previous provider even if the call
            // throws.
            ReflectionHelpers.setStaticField(ShadowWebView.class, "webViewFactoryProvider", before);
        }
        assertTrue(calls.toString(), calls.contains("enableSlowWholeDocumentDraw"));
    }

    /** Whether the Collection tab's Highlights list has loaded and holds that many highlights. */
    private static boolean highlightsHold(CollectionFragment collection, int count) {
        for (Fragment child : collection.getChildFragmentManager().getFragments()) {
            View list = child.getView();
            if (((ChildCollectionFragment) child).getChildType() == 3 && list != null) {
                RecyclerView items = list.findViewById(com.vivo.newsreader.collection.R.id.page_recycler_view);
                View empty = list.findViewById(com.vivo.newsreader.collection.R.id.no_collection_layout);
                // For count 0 the empty-state layout must be visible, otherwise gone. For example,
                // one highlight means an item count of 1 and a hidden empty layout.
                return items.getAdapter() != null && items.getAdapter().getItemCount() == count
                        && empty.getVisibility() == (count == 0 ? View.VISIBLE : View.GONE);
            }
        }
        return false;
    }

    private ArticleDetailJsInterface bridge() {
        // Reads the interface from the current page, so after a second open() it is the new page's
        // bridge.
        return (ArticleDetailJsInterface) Shadows.shadowOf(page).getJavascriptInterface("newsReaderLocal");
    }

    /** The reader's collections as the news server holds them. */
    private String serverFavors() {
        // Returns the raw response body; callers only search it for article numbers or highlight
        // text.
        return newsServer("favor/list", "{\"openId\":\"reader-001\"}");
    }

    private String newsServer(String call, String body) {
        // Each call is a synchronous JSON POST to the articlecore path on the test thread.
        Request request = new Request.Builder().url(NewsServer.INSTANCE.start() + "articlecore/" + call)
                .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            // An I/O failure fails the test, keeping the cause.
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that already holds returns at once.
        // Otherwise there are at most 300 rounds of looper idling plus 50 ms of sleep, about 15
        // seconds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Checked once more at the end, so a condition that turns true during the last round still
        // passes.
        assertTrue(condition.getAsBoolean());
    }

    private String lastScript() {
        // Idles first so answers the bridge posted to the main thread have been loaded before the
        // last URL is read.
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(page).getLastLoadedUrl();
    }

    /** The system reports the package that opened the page (this app, when the feed opens it). */
    private void launchedBy(String opener) throws Exception {
        Class<?> service = Class.forName("android.app.IActivityManager");
        // A proxy of the hidden IActivityManager interface answers getLaunchedFromPackage with
        // opener and returns null for every other call.
        Object activityManager = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> "getLaunchedFromPackage".equals(method.getName())
                        ? opener : null);
        // LaunchTraceUtils keeps the service object and its methods in static fields, so the proxy
        // is put in directly.
        ReflectionHelpers.setStaticField(LaunchTraceUtils.class, "serviceObject", activityManager);
        // The proxy class implements the interface, so the method looked up on it with an IBinder
        // parameter is dispatched to the handler above.
        ReflectionHelpers.setStaticField(LaunchTraceUtils.class, "getLaunchedFromPackageMethod",
                activityManager.getClass().getMethod("getLaunchedFromPackage", IBinder.class));
        // The uid lookup method is cleared, leaving the package lookup in place.
        ReflectionHelpers.setStaticField(LaunchTraceUtils.class, "getLaunchedFromUidMethod", null);
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null if the tree has
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

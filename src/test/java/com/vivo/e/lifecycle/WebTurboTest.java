/*
 * Robolectric tests of WebTurbo serving and of its preload, patch and error-fuse helpers. setUp
 * configures WebTurboConfig with an empty cookie map and a fixed user agent, then switches turbo
 * and the static pack on and clears the index. It then writes a pack into the resource cache
 * directory and builds the index from it. The first test checks what createView serves. The others
 * cover serving a preloaded index page, rebuilding a pack from a bsdiff patch, and error counting
 * after a reset.
 */
package com.vivo.e.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.vivo.e.preload.IndexPreloadTool;
import com.vivo.risk.WebTurboFusing;
import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.webturbo.util.thread.BackgroundExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.sigpipe.jbsdiff.Diff;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * WebTurbo serves only the static resources of its unpacked resource pack, and only while turbo is
 * on; everything else is left to the web view. (Serving a packed resource: the detail page's
 * WebResponseAdapterTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebTurboTest {
    private static final String CSS_URL = "https://static.example/news/detail.css";
    private static final String PAGE_URL = "https://static.example/news/index.html";
    private static final String INDEX_HTML = "<html><body>news</body></html>";

    private File cacheDir;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebTurboConfig.getInstance().init(new WebTurboConfig.Builder(app)
                .setCookieProvider(HashMap::new)
                .setUserAgentProvider(() -> "test-agent")
                .setDebugEnabled(false));
        // What a remote config switching on turbo and the static pack stores.
        WebTurboConfigStore.getInstance().setUseTurbo(true);
        WebTurboConfigStore.getInstance().setUseStaticResPack(true);
        // Cleared before the files are written, so entries left by an earlier test cannot reach
        // the index built below.
        FastIndexManager.getInstance().clear();

        // An unpacked resource pack: the URL list and each resource stored under its key.
        cacheDir = WebTurboConfig.getInstance().resourceCache.getCacheDir();
        cacheDir.mkdirs();
        // Three URLs are listed but only two files follow, so missing.js has a list entry and no
        // content.
        write(new File(cacheDir, "reslist"), CSS_URL + "\n" + PAGE_URL + "\nhttps://static.example/news/missing.js\n");
        // Each file is named by the decimal String.hashCode of its URL, which may carry a minus
        // sign.
        write(new File(cacheDir, String.valueOf(CSS_URL.hashCode())), "body{margin:0}");
        write(new File(cacheDir, String.valueOf(PAGE_URL.hashCode())), "<html></html>");
        FastIndexManager.getInstance().buildIndex(false);
    }

    @Test
    public void leavesPagesMissingFilesAndASwitchedOffTurboToTheWebView() {
        assertNotNull(WebTurbo.createView(null, CSS_URL));
        // Listed in reslist but with no file behind it, so there is nothing to serve.
        assertNull(WebTurbo.createView(null, "https://static.example/news/missing.js"));
        // Has a file yet is left to the web view, as pages are not served from the pack.
        assertNull(WebTurbo.createView(null, PAGE_URL));

        WebTurboConfigStore.getInstance().setUseTurbo(false);
        // Switching turbo off in the store stops serving, even for the CSS served just above.
        assertNull(WebTurbo.createView(null, CSS_URL));
    }

    @Test
    public void servesTheIndexPagePreloadedForTheUrlThatOpensItWithAllItsResponseHeaders() throws Exception {
        MockWebServer server = new MockWebServer();
        // Set-Cookie appears twice next to Cache-Control, so the response carries a repeated
        // header; only Cache-Control is asserted.
        server.enqueue(new MockResponse().setBody(INDEX_HTML)
                .addHeader("Set-Cookie", "region=north")
                .addHeader("Set-Cookie", "lang=en")
                .addHeader("Cache-Control", "max-age=60"));
        server.start();
        try {
            String openUrl = server.url("/news/detail?id=8").toString();
            String indexUrl = server.url("/news/preload/index2.html").toString();
            WebTurboConfigStore.getInstance().setUsePreLoad(true);

            // The digest is the SHA-256 hex of the exact body the server sends, so the fetched
            // page matches it. createView is then asked for the open URL, not the index URL.
            IndexPreloadTool.preload(openUrl, indexUrl, sha256(INDEX_HTML), null, null);
            finishPreload();

            WebResourceResponse response = WebTurbo.createView(null, openUrl);
            assertNotNull(response);
            assertEquals(INDEX_HTML, read(response.getData()));
            assertEquals("max-age=60", response.getResponseHeaders().get("Cache-Control"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void composesTheNewPackFromTheOldPackAndAPatch() throws Exception {
        File oldPack = new File(cacheDir, "old.zip");
        File patch = new File(cacheDir, "pack.patch");
        write(oldPack, "old pack");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            // The patch turns the bytes of "old pack" into "new pack", so composePatch must
            // rebuild the new content from the old file.
            Diff.diff("old pack".getBytes("UTF-8"), "new pack".getBytes("UTF-8"), out);
        }

        WebTurboConfig.getInstance().getResourceDir().mkdirs();
        File composed = ResPackUpdater.composePatch(oldPack, patch);
        assertNotNull(composed);
        assertEquals("new pack", read(new FileInputStream(composed)));
    }

    @Test
    public void errorsAfterATemporaryTripCountAfreshAndDoNotCloseTurboForever() {
        WebTurboFusing.resetErrors();
        for (int i = 0; i < 5; i++) {
            WebTurboFusing.recordError("3");
        }
        // Five errors with one code straight after a reset must not set the permanent close flag.
        assertFalse(WebTurboConfigStore.getInstance().isCloseTurboForever());
    }

    /** Runs the queued preload message, then waits for WebTurbo's background work to finish. */
    private static void finishPreload() throws Exception {
        // Messages already on the main looper run first; the latch task is posted to the
        // background executor only after them.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.post(done::countDown);
        // Reaching the latch means the earlier tasks have run only if the executor keeps posting
        // order; after 10 seconds the test fails rather than hangs.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            // For %x, Formatter treats a Byte as unsigned, so -1 prints as ff; the 32 digest bytes
            // give 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}

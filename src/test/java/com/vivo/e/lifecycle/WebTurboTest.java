package com.vivo.e.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.webkit.WebResourceResponse;

import com.vivo.turbo.store.WebTurboConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * WebTurbo serves a page's static resources from its unpacked resource pack through the
 * intercept chain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebTurboTest {
    private static final String CSS_URL = "https://static.example/news/detail.css";

    private File cacheDir;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebTurboConfig.getInstance().init(new WebTurboConfig.Builder(app)
                .setCookieProvider(HashMap::new)
                .setUserAgentProvider(() -> "test-agent")
                .setForegroundOnly(false));
        // What a remote config switching on turbo and the static pack stores.
        WebTurboConfigStore.getInstance().setUseTurbo(true);
        WebTurboConfigStore.getInstance().setUseStaticResPack(true);
        FastIndexManager.getInstance().clear();

        // An unpacked resource pack: the URL list and each resource stored under its key.
        cacheDir = WebTurboConfig.getInstance().resourceCache.getCacheDir();
        cacheDir.mkdirs();
        write(new File(cacheDir, "reslist"), CSS_URL + "\nhttps://static.example/news/missing.js\n");
        write(new File(cacheDir, String.valueOf(CSS_URL.hashCode())), "body{margin:0}");
        FastIndexManager.getInstance().buildIndex(false);
    }

    @Test
    public void servesAPackedResourceFromTheDiskCache() throws Exception {
        WebResourceResponse response = WebTurbo.createView(null, CSS_URL);

        assertNotNull(response);
        assertEquals("text/css", response.getMimeType());
        assertEquals(200, response.getStatusCode());
        assertEquals("body{margin:0}", read(response.getData()));
    }

    @Test
    public void leavesUnpackedPagesAndMissingFilesToTheWebView() {
        assertNull(WebTurbo.createView(null, "https://static.example/news/missing.js"));
        assertNull(WebTurbo.createView(null, "https://static.example/news/index.html"));

        WebTurboConfigStore.getInstance().setUseTurbo(false);
        assertNull(WebTurbo.createView(null, CSS_URL));
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}

package com.vivo.e.lifecycle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.vivo.turbo.store.WebTurboConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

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
        write(new File(cacheDir, "reslist"), CSS_URL + "\n" + PAGE_URL + "\nhttps://static.example/news/missing.js\n");
        write(new File(cacheDir, String.valueOf(CSS_URL.hashCode())), "body{margin:0}");
        write(new File(cacheDir, String.valueOf(PAGE_URL.hashCode())), "<html></html>");
        FastIndexManager.getInstance().buildIndex(false);
    }

    @Test
    public void leavesPagesMissingFilesAndASwitchedOffTurboToTheWebView() {
        assertNotNull(WebTurbo.createView(null, CSS_URL));
        assertNull(WebTurbo.createView(null, "https://static.example/news/missing.js"));
        assertNull(WebTurbo.createView(null, PAGE_URL));

        WebTurboConfigStore.getInstance().setUseTurbo(false);
        assertNull(WebTurbo.createView(null, CSS_URL));
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}

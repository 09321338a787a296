package com.vivo.newsreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.newsreader.frameapi.application.FrameApiApplication;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start command in Robolectric, its host here:
 * {@code mvn -q test -Dtest=StartAppTest} (launcher) or {@code mvn -q test -Dtest=StartAppTest -Dlink=newsreader://...}.
 * The news-server stand-in starts on this machine and the Application comes from the manifest; the launcher
 * intent, or a VIEW intent for the link, goes to the activity that the manifest names for it, and each activity
 * that starts is followed. The text on the screen is printed and the screen written to target/start-N.png; on
 * the consent screen it agrees and shows what follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    private Application app;
    private int shots = 0;

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void start() throws IOException {
        app = RuntimeEnvironment.getApplication();
        System.out.println("-- news server: " + NewsServer.INSTANCE.start());
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            throw new IllegalStateException("no activity of the manifest takes " + intent);
        }
        intent.setClassName(app, target.activityInfo.name);
        Activity screen = follow(intent, null);
        show(screen);
        View agree = screen.findViewById(R.id.permission_button_agree);
        if (agree != null && agree.isShown()) {
            System.out.println("-- tap: " + ((TextView) agree).getText());
            agree.performClick();
            idle();
            screen = follow(shadowOf(app).getNextStartedActivity(), screen);
            show(screen);
        }
    }

    /** Starts the intent and each activity that starts after it; returns the one left on the screen. */
    @SuppressWarnings("unchecked")
    private Activity follow(Intent intent, Activity screen) {
        while (intent != null) {
            String name = intent.getComponent().getClassName();
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException e) {
                System.out.println("-- started " + name + ", which is not in the build");
                break;
            }
            System.out.println("-- start " + type.getSimpleName() + ": " + intent);
            Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
            idle();
            if (!activity.isFinishing()) {
                screen = activity;
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (screen == null) {
            throw new IllegalStateException("no activity stayed on the screen");
        }
        return screen;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("-- screen of " + activity.getClass().getSimpleName() + ":");
        printText(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "start-" + (++shots) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- written " + file.getAbsolutePath());
    }

    private void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // children under a shown, opaque one that fills the group (the consent screen) are hidden by it
            int first = 0;
            for (int i = group.getChildCount() - 1; i > 0 && first == 0; i--) {
                View child = group.getChildAt(i);
                if (child.isShown() && child.getBackground() != null
                        && child.getWidth() == group.getWidth() && child.getHeight() == group.getHeight()) {
                    first = i;
                }
            }
            for (int i = first; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}

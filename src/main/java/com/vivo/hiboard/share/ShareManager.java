/*
 * Keeps one shared instance. init fills a map with the icons of the installed share apps, and
 * shareWebPage then builds a new ShareDialog whose app targets depend on which icons that map
 * holds. The id of the tapped item picks the route in shareTo: ids 1 and 2 start WXEntryActivity
 * with the page in extras, 7 copies it to the clipboard, 3, 4 and 5 send a text intent to one
 * fixed package, and any other id opens the system chooser. A share made before init finds the map
 * empty, so every app flag passed to the dialog is false.
 */
package com.vivo.hiboard.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.vivo.hiboard.share.ui.activity.WXEntryActivity;
import com.vivo.hiboard.share.ui.dialog.ShareDialog;
import com.vivo.hiboard.share.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the share dialog for a web page and sends the page to the chosen target: WeChat (through
 * WXEntryActivity), QQ or Weibo (through their share screens), the clipboard, or the system
 * share sheet. Targets whose app is not installed are left out of the dialog.
 */
public class ShareManager {
    private static final String TAG = "ShareManager";
    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WEIBO = "com.sina.weibo";
    private static final ShareManager INSTANCE = new ShareManager();

    /** Icons of the installed share apps, by package name. */
    public static final Map<String, Drawable> appIcons = new HashMap<>();

    /** The WeChat app id; WXEntryActivity uses its own when this is null. */
    public String weChatAppId;
    private Context context;
    private ShareDialog dialog;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public ShareManager init(Context context) {
        // The application context is kept, so this long-lived instance does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
        PackageManager pm = this.context.getPackageManager();
        for (String pkg : new String[]{WECHAT, QQ, WEIBO}) {
            try {
                appIcons.put(pkg, pm.getApplicationIcon(pkg));
            } catch (PackageManager.NameNotFoundException e) {
                // A package found by an earlier init but missing now is dropped, so the map always
                // matches the last check of the WECHAT, QQ and WEIBO packages.
                appIcons.remove(pkg);
            }
        }
        return this;
    }

    public void shareUrl(Activity activity, String url) {
        shareWebPage(activity, url, null, null, true);
    }

    public void share(Activity activity, String url) {
        shareUrl(activity, url);
    }

    public void share(Activity activity, String url, String title, String desc, boolean needMore) {
        shareWebPage(activity, url, title, desc, needMore);
    }

    /** needMore adds the system share sheet to the targets. */
    public void shareWebPage(final Activity activity, final String url, final String title, final String desc,
                             boolean needMore) {
        // Any dialog still showing is closed before the field is replaced, so at most one dialog
        // opened through this manager stays on screen.
        dismiss();
        final ShareDialog shareDialog = new ShareDialog(activity, appIcons.containsKey(WECHAT), appIcons.containsKey(QQ),
                appIcons.containsKey(WEIBO), false, needMore);
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the share starts, so the target screen does not open
                // behind it.
                shareDialog.dismiss();
                shareTo(activity, (int) id, url, title, desc);
            }
        });
        dialog = shareDialog;
        shareDialog.show();
    }

    private void shareTo(Activity activity, int type, String url, String title, String desc) {
        LogUtil.d(TAG, "share to " + type + ", url = " + url);
        // For example, id 2 goes to WXEntryActivity with that id as shareType, while id 4 is sent
        // to the QQ package.
        if (type == 1 || type == 2) {
            Intent intent = new Intent(activity, WXEntryActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.putExtra("title", title);
            intent.putExtra("desc", desc);
            intent.putExtra("shareType", type);
            activity.startActivity(intent);
        } else if (type == 7) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The title labels the clip and may be null; the copied text is the bare url.
            clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
        } else {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            // The title goes before the url, separated by one space: title "Hi" and url "u" give
            // "Hi u", and a null title leaves just "u".
            send.putExtra(Intent.EXTRA_TEXT, title == null ? url : title + " " + url);
            if (type == 3 || type == 4) {
                send.setPackage(QQ);
            } else if (type == 5) {
                send.setPackage(WEIBO);
            } else {
                // createChooser wraps the send intent, so the user picks the app.
                send = Intent.createChooser(send, title);
            }
            // When the set package has no activity for the intent, startActivity throws
            // ActivityNotFoundException, which is only logged here.
            try {
                activity.startActivity(send);
            } catch (ActivityNotFoundException e) {
                LogUtil.e(TAG, "no app to share to", e);
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Dismisses the dialog and lets go of its screen. */
    public void release() {
        dismiss();
        // Clearing the field lets the dialog, and the activity it was built on, be freed.
        dialog = null;
    }
}

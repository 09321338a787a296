/*
 * Builds a bottom-anchored, full-width share picker dialog showing a grid of targets. The
 * constructor fills items from the flags first and then inflates the layout, sets up the window
 * and attaches a ShareAdapter to the grid. Each item carries an integer type code that the adapter
 * returns as the item id, so a listener passed to setOnItemClickListener can tell which target was
 * tapped from its id argument. Icons are turned into bitmaps on BackgroundThread and set back on
 * the view's thread. The title panel stays hidden until setTitleText is called.
 */
package com.vivo.hiboard.share.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.hiboard.share.R;
import com.vivo.hiboard.share.ShareManager;
import com.vivo.hiboard.share.util.BackgroundThread;
import com.vivo.hiboard.share.util.ImageLoader;
import com.vivo.hiboard.share.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends DimDialog {
    private Context context;
    private LayoutInflater inflater;
    private GridView gridView;
    private FrameLayout panel;
    private TextView titleView;

    /**
     * Display order is WeChat pair, QQ pair, Weibo, copy link, then more, each present only when
     * its flag allows.
     */
    private List<ShareItem> items = new ArrayList<ShareItem>();

    /**
     * Items are added before initDialogView attaches the adapter, so the grid sees the full list
     * on its first layout.
     */
    public ShareDialog(Activity context, boolean needShareWeChat, boolean needShareQQ, boolean needShareSina, boolean needAlter, boolean needMore) {
        super(context, R.style.share_sdk_vivo_contextmenu_dialog);
        this.context = context;
        LogUtil.d("VivoShareDialog", " context " + this.context);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        addShareItems(needShareWeChat, needShareQQ, needShareSina, needAlter, needMore);

        initDialogView(context, needAlter);
    }

    /**
     * Without needAlter the codes are 1 and 2 for WeChat, 3 and 4 for QQ, and 5 for Weibo; with
     * needAlter they become 11 to 15. Copy link is always 7 and more is 6. For example, WeChat
     * plus more without needAlter gives the codes [1, 2, 7, 6].
     */
    private void addShareItems(boolean needShareWeChat, boolean needShareQQ, boolean needShareSina, boolean needAlter, boolean needMore) {
        if (needShareWeChat) {
            CharSequence weChat = context.getString(R.string.share_sdk_share_to_weixin);
            // Primary entries take their icon from ShareManager.appIcons by package name, while
            // the second entry of each pair uses a bundled drawable.
            Drawable weChatIcon = ShareManager.appIcons.get("com.tencent.mm");
            ShareItem weChatItem = needAlter ? new ShareItem(weChat, weChatIcon, 11) : new ShareItem(weChat, weChatIcon, 1);
            items.add(weChatItem);

            CharSequence weChatFriend = context.getString(R.string.share_sdk_share_to_weixin_friend);
            Drawable weChatFriendIcon = ContextCompat.getDrawable(context, R.drawable.share_sdk_wx_friend);
            ShareItem weChatFriendItem = needAlter ? new ShareItem(weChatFriend, weChatFriendIcon, 12) : new ShareItem(weChatFriend, weChatFriendIcon, 2);
            items.add(weChatFriendItem);
        }

        if (needShareQQ) {
            CharSequence qq = context.getString(R.string.share_sdk_share_to_qq);
            Drawable qqIcon = ShareManager.appIcons.get("com.tencent.mobileqq");
            ShareItem qqItem = needAlter ? new ShareItem(qq, qqIcon, 13) : new ShareItem(qq, qqIcon, 3);
            items.add(qqItem);

            CharSequence qqZone = context.getString(R.string.share_sdk_share_to_qqZone);
            Drawable qqZoneIcon = ContextCompat.getDrawable(context, R.drawable.share_sdk_q_zone);
            ShareItem qqZoneItem = needAlter ? new ShareItem(qqZone, qqZoneIcon, 14) : new ShareItem(qqZone, qqZoneIcon, 4);
            items.add(qqZoneItem);
        }

        if (needShareSina) {
            CharSequence sina = context.getString(R.string.share_sdk_share_to_weibo);
            Drawable sinaIcon = ShareManager.appIcons.get("com.sina.weibo");
            ShareItem sinaItem = needAlter ? new ShareItem(sina, sinaIcon, 15) : new ShareItem(sina, sinaIcon, 5);
            items.add(sinaItem);
        }

        // Copy link is added whatever the flags are, so the grid always has at least one item.
        CharSequence copyLink = context.getString(R.string.share_sdk_copy_link);
        Drawable copyLinkIcon = ContextCompat.getDrawable(context, R.drawable.share_sdk_copy_link);
        ShareItem copyLinkItem = new ShareItem(copyLink, copyLinkIcon, 7);
        items.add(copyLinkItem);

        if (needMore) {
            CharSequence more = context.getString(R.string.share_sdk_more);
            Drawable moreIcon = ContextCompat.getDrawable(context, R.drawable.share_sdk_share_more_dark);
            ShareItem moreItem = new ShareItem(more, moreIcon, 6);
            items.add(moreItem);
        }
    }

    /**
     * Inflates the layout with the title panel hidden, then anchors the window to the bottom at
     * full width and wrapped height with dimming behind it. If getWindow() is null it returns
     * before the content view and adapter are set.
     */
    private void initDialogView(Activity context, boolean alter) {
        LogUtil.d("VivoShareDialog", "initVivoContextListDialog context " + context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.share_sdk_vivo_share_dialog, null);
        titleView = layout.findViewById(R.id.context_list_title);
        panel = layout.findViewById(R.id.context_list_panel);
        panel.setVisibility(View.GONE);
        gridView = layout.findViewById(R.id.context_list);
        // Swallow move events so the grid does not scroll
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE is consumed, so the grid cannot scroll, but presses and
                // releases still reach it and item clicks keep working.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LogUtil.d("VivoShareDialog", "getWindow() " + getWindow());
        if (getWindow() == null) {
            return;
        }
        int winWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The content width is the screen width in pixels at construction time.
        setContentView(layout, new ViewGroup.LayoutParams(winWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = new ShareAdapter();
        gridView.setAdapter(adapter);
        // With alter the grid gets four columns; otherwise the inflated column count stays.
        if (alter) {
            gridView.setNumColumns(4);
        }
    }

    /**
     * Does nothing if the views were never found; otherwise the first call makes the hidden panel
     * visible.
     */
    public void setTitleText(String mTitle) {
        if (panel == null || titleView == null) {
            return;
        }

        panel.setVisibility(View.VISIBLE);
        titleView.setText(mTitle);
    }

    private ShareAdapter adapter;

    /**
     * gridView is assigned before the window check in initDialogView, so this works after any
     * construction, and the listener's id argument is the item's type code.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    /**
     * Holds one target: its label, its icon, which may be null, and the type code used as the item
     * id.
     */
    private class ShareItem {
        private CharSequence label;
        private Drawable icon;
        private boolean enabled;
        private int type;

        public ShareItem(CharSequence label, Drawable icon, int type) {
            this.label = label;
            this.icon = icon;
            this.type = type;
            this.enabled = true;
        }
    }


    private class ShareAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give a null item here and an id of 0 below, so 0 never
            // matches a real type code.
            return (items == null || position < 0 || position >= items.size()) ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (items == null || position < 0 || position >= items.size()) ? 0 : items.get(position).type;
        }

        /**
         * Reuses convertView together with its tagged ViewHolder; for an out-of-range position the
         * view is returned unbound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder = null;
            if (v == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.share_sdk_share_item, parent, false);
                holder.nameView = v.findViewById(R.id.app_name);
                holder.iconView = v.findViewById(R.id.app_icon);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            if (items == null || items.size() <= position || position < 0) {
                return v;
            }
            ShareItem item = items.get(position);
            loadIcon(holder.iconView, item.icon);
            holder.nameView.setText(item.label);
            return v;
        }

        /**
         * Turns the drawable into a bitmap on the background thread, then posts back through the
         * view so the background is cleared and the bitmap set on its own thread.
         */
        private void loadIcon(final ImageView iconView, final Drawable icon) {
            BackgroundThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bmp = ImageLoader.getIconBitmap(context, icon, iconView, 1);
                    iconView.post(new Runnable() {
                        @Override
                        public void run() {
                            iconView.setBackground(null);
                            iconView.setImageBitmap(bmp);
                        }
                    });
                }
            });
        }

        private class ViewHolder {
            TextView nameView;
            ImageView iconView;
        }
    }
}

/*
 * Network error page shown inside the container: after inflation it binds a tip text, an image and
 * refresh and settings buttons, and each of showDisconnected, showAbnormal and updateStatus
 * rewrites those views for one state. The refresh button calls a host listener when one is set,
 * and the settings button opens system Settings through openNetworkSettings. updateStatus reads a
 * status code from NetworkUtils and picks the tip, the image and whether refresh is shown from it.
 */
package com.vivo.webviewsdk.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.webviewsdk.ResourceIds;
import com.vivo.webviewsdk.util.NetworkUtils;

/**
 * 网络异常页面
 */
public class NetWorkErrorLayout extends RelativeLayout implements NetWorkErrorCallback {
    private TextView tipText;
    private TextView refreshButton;
    private TextView settingButton;
    private RefreshListener refreshListener;
    private ImageView errorImage;
    /**
     * Kept from the constructor and used for string lookups and for starting the settings
     * activity.
     */
    private Context context;

    public NetWorkErrorLayout(Context context) {
        this(context, null);
    }

    public NetWorkErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetWorkErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All four ids must be present in the inflated layout; the show methods use these fields
        // without null checks.
        tipText = findViewById(ResourceIds.IdRes.network_error_layout_tip);
        refreshButton = findViewById(ResourceIds.IdRes.network_error_layout_refresh);
        settingButton = findViewById(ResourceIds.IdRes.network_error_layout_setting);
        errorImage = findViewById(ResourceIds.IdRes.network_error_img);
        // refreshClickListener is a field initializer, which runs right after super returns in the
        // constructor, so it is already set when the inflater calls onFinishInflate.
        refreshButton.setOnClickListener(refreshClickListener);
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openNetworkSettings(context);
            }
        });
    }


    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    private OnClickListener refreshClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            } else {
                // Without a host listener the tap only posts show to run after 200 ms on this
                // view's queue, keeping the page visible without reloading anything.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                }, 200);
            }
        }
    };

    /**
     * 无网络
     */
    @Override
    public void showDisconnected() {
        setVisibility(View.VISIBLE);
        // Refresh is hidden here, so the settings button, relabelled to connect to a network, is
        // the one action left.
        refreshButton.setVisibility(View.GONE);
        settingButton.setVisibility(VISIBLE);
        errorImage
                .setImageDrawable(getResources().getDrawable(ResourceIds.DrawableIds.webview_sdk_network_error_svg, null));
        tipText.setText(
                context.getResources().getString(ResourceIds.StringRes.webview_sdk_not_connected_to_network));
        settingButton.setText(context.getResources().getString(
                ResourceIds.StringRes.webview_sdk_network_abnormal_connect_network));
    }

    /**
     * 网络异常
     */
    @Override
    public void showAbnormal() {
        setVisibility(View.VISIBLE);
        // Unlike showDisconnected, both actions are shown, so a page that was earlier set to
        // disconnected gets its refresh button back here.
        refreshButton.setVisibility(VISIBLE);
        settingButton.setVisibility(VISIBLE);
        errorImage
                .setImageDrawable(getResources().getDrawable(ResourceIds.DrawableIds.webview_sdk_network_error_svg, null));
        tipText.setText(context.getResources().getString(
                ResourceIds.StringRes.webview_sdk_network_abnormal_try_refresh_or_check_setting));
        settingButton.setText(context.getResources().
                getString(ResourceIds.StringRes.webview_sdk_network_abnormal_check_setting));
    }

    /**
     * 更新网络异常状态
     */
    @Override
    public void updateStatus() {
        // Buttons and the generic image are reset first because cases 4 and 2 hide refresh and
        // most cases swap the image; without the reset, state from an earlier call would carry
        // over.
        setVisibility(View.VISIBLE);
        refreshButton.setVisibility(VISIBLE);
        settingButton.setVisibility(VISIBLE);
        errorImage
                .setImageDrawable(getResources().getDrawable(ResourceIds.DrawableIds.webview_sdk_network_error_svg, null));
        // The value is matched exactly, so a code outside the listed cases, such as 0 or a sum
        // like 6, takes the default branch.
        int status = NetworkUtils.getInstance().getNetworkStatus();
        settingButton.setText(context.getResources().
                getString(ResourceIds.StringRes.webview_sdk_network_abnormal_check_setting));
        // 按网络异常状态码显示对应的提示和图片
        switch (status) {
            // Example: status 64 shows the wlan_weak tip and its own image, with both buttons
            // still visible from the reset above.
            case 64:
                tipText.setText(context.getResources()
                        .getString(ResourceIds.StringRes
                                .webview_sdk_network_abnormal_status_wlan_weak_text));
                errorImage.setImageDrawable(getResources().getDrawable(
                        ResourceIds.DrawableIds
                                .webview_sdk_network_abnormal_status_wlan_signal_weak_image, null));
                break;
            case 128:
                tipText.setText(
                        context.getResources().getString(
                                ResourceIds.StringRes
                                        .webview_sdk_network_abnormal_status_wlan_not_work_text));
                errorImage.setImageDrawable(getResources().getDrawable(
                        ResourceIds.DrawableIds
                                .webview_sdk_network_abnormal_status_wlan_not_work_image, null));
                break;
            case 32:
                tipText.setText(
                        context.getResources().getString(
                                ResourceIds.StringRes
                                        .webview_sdk_network_abnormal_status_not_confirm_text));
                errorImage.setImageDrawable(getResources().getDrawable(
                        ResourceIds.DrawableIds
                                .webview_sdk_network_abnormal_status_wlan_not_confirm_image, null));
                break;
            // Codes 16 and 8 share the generic error image and differ only in tip text.
            case 16:
                tipText.setText(context.getResources()
                        .getString(
                                ResourceIds.StringRes
                                        .webview_sdk_network_abnormal_status_signal_strength_text));
                errorImage.setImageDrawable(getResources().getDrawable(
                        ResourceIds.DrawableIds
                                .webview_sdk_network_abnormal_status_error_image, null));
                break;
            case 8:
                tipText.setText(
                        context.getResources().getString(
                                ResourceIds.StringRes
                                        .webview_sdk_network_abnormal_status_unstable_text));
                errorImage.setImageDrawable(getResources().getDrawable(
                        ResourceIds.DrawableIds
                                .webview_sdk_network_abnormal_status_error_image, null));
                break;
            case 4:
                tipText.setText(
                        context.getResources().getString(
                                ResourceIds.StringRes
                                        .webview_sdk_network_abnormal_status_limit_speed_text));
                // Only the 4 and 2 cases hide refresh, and both use the same slow image.
                refreshButton.setVisibility(GONE);
                errorImage.setImageDrawable(getResources().getDrawable(
                        ResourceIds.DrawableIds
                                .webview_sdk_network_abnormal_status_slow_image, null));
                break;
            case 2:
                tipText.setText(
                        context.getResources().getString(
                                ResourceIds.StringRes
                                        .webview_sdk_network_abnormal_status_bg_download_text));
                refreshButton.setVisibility(GONE);
                errorImage.setImageDrawable(getResources().getDrawable(
                        ResourceIds.DrawableIds
                                .webview_sdk_network_abnormal_status_slow_image, null));
                break;
            // Unlisted codes get the generic refresh-or-check tip and keep the generic error image
            // set before the switch.
            default:
                tipText.setText(context.getResources()
                        .getString(ResourceIds.StringRes
                                .webview_sdk_network_abnormal_try_refresh_or_check_setting));
                break;
        }
    }

    /**
     * Opens the top-level system Settings screen rather than a network-specific one.
     */
    public static void openNetworkSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.SETTINGS");
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, which Android
            // otherwise rejects with an exception.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any failure, such as no activity handling the intent, is caught and ignored, so the
            // tap then has no visible effect.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 刷新回调
     */
    public interface RefreshListener {
        /**
         * Called on each refresh tap when a listener is set; the host decides what refreshing
         * means.
         */
        void onRefresh();
    }

}

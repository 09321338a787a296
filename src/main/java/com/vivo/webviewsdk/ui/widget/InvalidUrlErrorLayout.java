/*
 * Warning screen for a blocked link: after inflation it binds its text and close button, setUrl
 * shows it with the URL, and a close tap is passed to a listener set by the host.
 */
package com.vivo.webviewsdk.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.webviewsdk.ResourceIds;

/**
 * 非法跳转链接拦截告警页布局
 */
public class InvalidUrlErrorLayout extends RelativeLayout {
    private TextView invalidUrlText;
    private TextView closeButton;
    private CloseListener closeListener;

    public InvalidUrlErrorLayout(Context context) {
        this(context, null);
    }

    public InvalidUrlErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvalidUrlErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        invalidUrlText = findViewById(ResourceIds.IdRes.invalid_url_tv);
        // The inflated layout must contain close_button; if it is missing, findViewById yields
        // null and the next call throws.
        closeButton = findViewById(ResourceIds.IdRes.close_button);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered a tap does nothing, so the host must call
                // setOnClickCloseListener to dismiss the page.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public void setOnClickCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setUrl(String url) {
        // The page becomes visible even when the URL is empty or the text view was not found, and
        // in that case the earlier text stays.
        setVisibility(View.VISIBLE);
        if (invalidUrlText != null && !TextUtils.isEmpty(url)) {
            invalidUrlText.setText(url);
        }
    }

    /**
     * 按钮点击回调
     */
    public interface CloseListener {
        void onClose();
    }
}

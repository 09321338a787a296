/*
 * Per-view record, kept in a view tag, of the resource ids a view was inflated with, plus the
 * screen size and ui mode strings captured when it was made. ViewStyleParser fills the background
 * id, and the padding and margin parsers replace the two snapshots with copies of what they read.
 */
package com.torviria.attr.parser;

import android.content.res.Configuration;
import android.view.View;

public class ViewParams {
    public static class ConfigQualifier {
        String screenSize;
        String uiMode;

        /**
         * Gives "widthDp-heightDp", so 411 and 891 give "411-891"; the fixed string is returned
         * only when getResources is null.
         */
        public static String resolveScreenSize(View v) {
            if (v.getResources() != null) {
                Configuration config = v.getResources().getConfiguration();
                return config.screenWidthDp + "-" + config.screenHeightDp;
            }
            return "360-765";
        }

        /**
         * Gives config.uiMode in hex, so 0x21 gives "21"; the default is the hex of 0x11, used
         * only when there are no resources.
         */
        public static String resolveUiMode(View v) {
            int value = 0x11;
            String ret = Integer.toHexString(value);

            if (v.getResources() != null) {
                final Configuration config = v.getResources().getConfiguration();
                ret = Integer.toHexString(config.uiMode);
            }
            return ret;
        }

        public void setScreenSize(String screenSize) {
            this.screenSize = screenSize;
        }

        public void setUiMode(String uiMode) {
            this.uiMode = uiMode;
        }
    }


    private final ConfigQualifier qualifier = new ConfigQualifier();
    private int widthResId;
    private int minWidthResId;
    private int minHeightResId;
    private int heightResId;
    private int backgroundResId;

    private int paddingFlags = 31;
    /**
     * Both snapshots start as empty instances, so they are never null before a parser stores its
     * own.
     */
    private ResourceUtils.AttrSnapshot paddingSnapshot = new ResourceUtils.AttrSnapshot();
    private int marginFlags = 31;
    private ResourceUtils.AttrSnapshot marginSnapshot = new ResourceUtils.AttrSnapshot();
    private int backgroundFlags = 31;
    private int tintFlags = 31;

    public ConfigQualifier getQualifier() {
        return qualifier;
    }

    public void setWidthResId(int widthResId) {
        this.widthResId = widthResId;
    }

    public void setHeightResId(int heightResId) {
        this.heightResId = heightResId;
    }

    public void setMinWidthResId(int minWidthResId) {
        this.minWidthResId = minWidthResId;
    }

    public void setMinHeightResId(int minHeightResId) {
        this.minHeightResId = minHeightResId;
    }

    public void setPaddingSnapshot(ResourceUtils.AttrSnapshot paddingSnapshot) {
        this.paddingSnapshot = paddingSnapshot;
    }

    public void setMarginSnapshot(ResourceUtils.AttrSnapshot marginSnapshot) {
        this.marginSnapshot = marginSnapshot;
    }

    /**
     * 0 means no background id has been recorded yet. ViewStyleParser fills it only while it is 0.
     */
    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }
}

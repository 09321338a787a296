/*
 * Public entry points: one wraps a context in a MappingContext with a RomVersionResMap id mapper,
 * and the other runs the attribute parsers once per view when that view's resources are
 * MappedResources.
 */
package com.torviria.attr;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.inflater.MappedResources;
import com.torviria.inflater.MappingContext;
import com.torviria.romres.RomVersionResMap;
import com.torviria.core.utils.LogUtils;

public class ResMapManager {
    /**
     * The id mapper is fetched with the application context when there is one, otherwise with the
     * given context, while the MappingContext itself always wraps the given context.
     */
    public static MappingContext getResMapContext(Context context) {
        if (context.getApplicationContext() != null) {
            return new MappingContext(context).setIdMapper(RomVersionResMap.getInstance(context.getApplicationContext()));
        }
        return new MappingContext(context).setIdMapper(RomVersionResMap.getInstance(context));
    }

    public static void parseLayoutAttrs(final View view, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        applyLayoutAttrs(view, attrs, defStyleAttr, defStyleRes);
    }

    private static void applyLayoutAttrs(final View view, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        if (view == null) {
            return;
        }
        // A non-null marker tag means this view was already handled, so a second call returns at
        // once.
        if (view.getTag(ResourceIds.TagIds.tag_origin_res_map_parser) != null) {
            return;
        }

        Resources res = view.getContext().getResources();
        if (!(res instanceof MappedResources)) {
            return;
        }

        // 设置标记，避免重复调用
        view.setTag(ResourceIds.TagIds.tag_origin_res_map_parser, Boolean.valueOf(true));

        // The marker is set just before this call, so even a view whose parsing fails midway is
        // not parsed again.
        AttrParserFactory.getInstance().parseAttrs(view, attrs, defStyleAttr, defStyleRes);

        LogUtils.logDebug("ResMapManager", "doLayoutAttrParser(), View:" + view);
    }
}

/*
 * Records the resource ids a view was inflated with into its ViewParams tag: the background for
 * any view, text color and size for a TextView, and src for an ImageView. It writes nothing to the
 * view itself. Each id is kept only on first write, so a later parse of the same view cannot
 * replace it.
 */
package com.torviria.attr.parser;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.attr.ResourceIds;
import com.torviria.inflater.MappedResources;

public class ViewStyleParser implements AttrParser<View> {
    @Override
    public int[] getAttrIds() {
        return ResourceIds.AttrIds.ViewAttr;
    }

    @Override
    public void parse(View view, TypedArray typedArray, MappedResources resMapContext) {
        // Without params, meaning no enabled MappingContext, nothing is recorded.
        ViewParams viewParams = ResourceUtils.getViewParams(view);
        if (viewParams == null) {
            return;
        }

        // 获取原始背景id
        int baseResourceId = typedArray.getResourceId(ResourceIds.AttrIds.ViewAttr_android_background, 0);
        // Only ids passing isResourceId are kept, and only the first one: a background id that is
        // already set is never overwritten. A literal background gives id 0 and is skipped.
        if (ResourceUtils.isResourceId(baseResourceId) && viewParams.getBackgroundResId() == 0) {
            viewParams.setBackgroundResId(baseResourceId);
        }

        // 获取TextView原始的文本颜色及文本大小id
        parseTextAttrs(view, typedArray, viewParams);

        // 同上，此处获取ImageView原始的src id
        parseImageAttrs(view, typedArray, viewParams);
    }

    /**
     * Only for a TextView whose params are a TextViewAttrs. The textColor and textSize ids are
     * stored, each only while it is still 0.
     */
    private void parseTextAttrs(final View view, final TypedArray typedArray, final ViewParams viewParams) {
        if (view instanceof TextView) {
            if (viewParams instanceof TextViewAttrs) {
                // A literal color such as "#ff0000" gives id 0 and is skipped, so only a
                // referenced color or color list is kept.
                int originTextColor = typedArray.getResourceId(ResourceIds.AttrIds.ViewAttr_android_textColor, 0);
                if (ResourceUtils.isResourceId(originTextColor)) {
                    TextViewAttrs textViewAttrs = (TextViewAttrs) viewParams;
                    if (textViewAttrs.getTextColorResId() == 0) {
                        textViewAttrs.setTextColorResId(originTextColor);
                    }
                }
                // A literal size such as "14sp" gives id 0 and is skipped.
                int originTextSize = typedArray.getResourceId(ResourceIds.AttrIds.ViewAttr_android_textSize, 0);
                if (ResourceUtils.isResourceId(originTextSize)) {
                    TextViewAttrs textViewAttrs = (TextViewAttrs) viewParams;
                    if (textViewAttrs.getTextSizeResId() == 0) {
                        textViewAttrs.setTextSizeResId(originTextSize);
                    }
                }
            }
        }
    }

    private void parseImageAttrs(final View view, final TypedArray typedArray, final ViewParams viewParams) {
        if (view instanceof ImageView) {
            if (viewParams instanceof ImageViewAttrs) {
                // The same rules as for text: only an id passing isResourceId is stored, and never
                // over an id already set.
                int originResourceId = typedArray.getResourceId(ResourceIds.AttrIds.ViewAttr_android_src, 0);
                if (ResourceUtils.isResourceId(originResourceId)) {
                    ImageViewAttrs imageViewAttrs = (ImageViewAttrs) viewParams;
                    if (imageViewAttrs.getSrcResId() == 0) {
                        imageViewAttrs.setSrcResId(originResourceId);
                    }
                }
            }
        }
    }
}

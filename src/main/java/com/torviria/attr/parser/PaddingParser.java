/*
 * Reads padding resource ids from layout attributes and applies their mapped pixel sizes to the
 * view during parse itself, then stores a copy of the snapshot in the view's ViewParams. Unlike
 * margins, padding is set on the view directly, so no attach listener is involved.
 */
package com.torviria.attr.parser;

import android.content.res.TypedArray;
import android.view.View;

import com.torviria.attr.ResourceIds;
import com.torviria.inflater.MappedResources;

public class PaddingParser implements AttrParser<View> {
    /**
     * Per-view state, because the factory creates a new parser for every view.
     */
    final ResourceUtils.AttrSnapshot paddings = new ResourceUtils.AttrSnapshot();

    @Override
    public int[] getAttrIds() {
        return ResourceIds.AttrIds.LayoutAttr;
    }

    @Override
    public void parse(final View view, final TypedArray typedArray, final MappedResources resources) {
        paddings.allResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_padding, 0);
        // When the single padding attribute is present, the per-side ids stay 0 and only allResId
        // is used.
        paddings.hasAll = typedArray.hasValue(ResourceIds.AttrIds.LayoutAttr_android_padding);
        if (!paddings.hasAll) {
            paddings.topResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_paddingTop, 0);
            paddings.bottomResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_paddingBottom, 0);
            // The presence of start or end selects the relative pair; left and right are then not
            // read, so paddingStart with paddingLeft uses only the start value.
            if (typedArray.hasValue(ResourceIds.AttrIds.LayoutAttr_android_paddingStart) || typedArray.hasValue(ResourceIds.AttrIds.LayoutAttr_android_paddingEnd)) {
                paddings.startResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_paddingStart, 0);
                paddings.endResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_paddingEnd, 0);
                paddings.hasStartEnd = true;
            } else {
                paddings.leftResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_paddingLeft, 0);
                paddings.rightResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_paddingRight, 0);
            }
        }

        // requestLayout runs only when applyPaddings reports a change.
        if (applyPaddings(view, resources)) {
            view.requestLayout();
        }

        //
        // 关联相关参数
        //
        ViewParams viewParams = ResourceUtils.getViewParams(view);
        if (viewParams != null) {
            viewParams.setPaddingSnapshot(paddings.copy());
        }
    }

    private boolean applyPaddings(final View view, final MappedResources resources) {
        if (paddings.hasAll) {
            // This branch asks hasMapping directly, without the isResourceId filter that
            // DimensionResolver applies.
            if (!resources.hasMapping(paddings.allResId)) {
                return false;
            }
            int value = resources.getDimensionPixelSize(paddings.allResId);
            view.setPadding(value, value, value, value);
            return true;
        } else {
            // 分方向计算
            boolean parameterChanged = false;
            // Top and bottom are needed by both setters below; a side that does not resolve keeps
            // the view's current padding.
            int paddingTop = 0, paddingBottom = 0;
            {
                ResourceUtils.DimensionResolver dim = new ResourceUtils.DimensionResolver(resources, paddings.topResId);
                paddingTop = dim.resolveOr(view.getPaddingTop());
                parameterChanged |= dim.isResolved();
            }
            {
                ResourceUtils.DimensionResolver dim = new ResourceUtils.DimensionResolver(resources, paddings.bottomResId);
                paddingBottom = dim.resolveOr(view.getPaddingBottom());
                parameterChanged |= dim.isResolved();
            }
            int paddingStart = 0, paddingEnd = 0;
            if (paddings.hasStartEnd) {
                // 兼容Rtl
                {
                    ResourceUtils.DimensionResolver dim = new ResourceUtils.DimensionResolver(resources, paddings.startResId);
                    paddingStart = dim.resolveOr(view.getPaddingStart());
                    parameterChanged |= dim.isResolved();
                }
                {
                    ResourceUtils.DimensionResolver dim = new ResourceUtils.DimensionResolver(resources, paddings.endResId);
                    paddingEnd = dim.resolveOr(view.getPaddingEnd());
                    parameterChanged |= dim.isResolved();
                }
                // The padding is written only when at least one side resolved, otherwise the view
                // is left untouched.
                if (parameterChanged) {
                    view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
                }
            } else {
                {
                    ResourceUtils.DimensionResolver dim = new ResourceUtils.DimensionResolver(resources, paddings.leftResId);
                    // In this branch paddingStart and paddingEnd hold the left and right values.
                    paddingStart = dim.resolveOr(view.getPaddingLeft());
                    parameterChanged |= dim.isResolved();
                }
                {
                    ResourceUtils.DimensionResolver dim = new ResourceUtils.DimensionResolver(resources, paddings.rightResId);
                    paddingEnd = dim.resolveOr(view.getPaddingRight());
                    parameterChanged |= dim.isResolved();
                }
                if (parameterChanged) {
                    view.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
                }
            }
            return parameterChanged;
        }
    }
}

/*
 * Reads margin resource ids from a view's layout attributes and applies their mapped pixel sizes
 * to its MarginLayoutParams once the view is attached to a window. parse fills this parser's
 * margins snapshot and registers a one-shot attach listener. That listener calls applyMargins on
 * the same parser instance, so it reads exactly what parse filled. A copy of the snapshot is also
 * stored in the view's ViewParams when one exists.
 */
package com.torviria.attr.parser;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.attr.ResourceIds;
import com.torviria.inflater.MappedResources;

public class MarginParser implements AttrParser<View> {
    /**
     * Per-view state: the factory makes a new MarginParser for each view, and the attach listener
     * keeps a reference to this instance until it fires.
     */
    final ResourceUtils.AttrSnapshot margins = new ResourceUtils.AttrSnapshot();

    @Override
    public int[] getAttrIds() {
        return ResourceIds.AttrIds.LayoutAttr;
    }

    @Override
    public void parse(final View view, final TypedArray typedArray, final MappedResources resources) {
        //
        // margin分情况考虑
        //
        margins.hasAll = typedArray.hasValue(ResourceIds.AttrIds.LayoutAttr_android_layout_margin);
        // hasValue is also true for a literal dimension such as "8dp", whose resource id is 0;
        // applyMargins then finds nothing resolvable and leaves the margins as they are. When
        // hasAll is set, the per-side ids are not read.
        margins.allResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_layout_margin, 0);
        if (!margins.hasAll) {
            margins.leftResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_layout_marginLeft, 0);
            margins.rightResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_layout_marginRight, 0);
            margins.topResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_layout_marginTop, 0);
            margins.bottomResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_layout_marginBottom, 0);
            margins.startResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_layout_marginStart, 0);
            margins.endResId = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_layout_marginEnd, 0);
            // Either a start or an end id switches applyMargins to start/end, and left/right are
            // then ignored.
            if (margins.startResId != 0 || margins.endResId != 0) {
                margins.hasStartEnd = true;
            }
            int mh = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_layout_marginHorizontal, 0);
            int mv = typedArray.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_layout_marginVertical, 0);
            // Horizontal and vertical override the single sides: marginLeft @dimen/a together with
            // marginHorizontal @dimen/b ends with both left and right set to b.
            if (ResourceUtils.isResourceId(mh)) {
                margins.leftResId = mh;
                margins.rightResId = mh;
            }
            if (ResourceUtils.isResourceId(mv)) {
                margins.topResId = mv;
                margins.bottomResId = mv;
            }
        }

        //
        // 此时view的LayoutParams可能还没有设置，因此添加一个onAttachToWindow的监听，根据情况调用view.requestLayout
        //
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Removed first, so margins are applied on the first attach only and not on later
                // re-attaches.
                view.removeOnAttachStateChangeListener(this);
                if (applyMargins(view, resources)) {
                    view.requestLayout();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });

        //
        // 关联相关参数
        //
        ViewParams viewParams = ResourceUtils.getViewParams(view);
        if (viewParams != null) {
            // Stores an independent copy, so the record in ViewParams is a separate object from
            // this parser's snapshot.
            viewParams.setMarginSnapshot(margins.copy());
        }
    }

    /**
     * Returns whether any margin was written. Layout params that are not MarginLayoutParams, or
     * null, return false and change nothing.
     */
    private boolean applyMargins(final View view, final MappedResources resources) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return false;
        }
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
        {
            // One id sets all four sides to the same size; if it does not resolve, control falls
            // through to return false.
            if (margins.hasAll) {
                ResourceUtils.DimensionResolver dim = new ResourceUtils.DimensionResolver(resources, margins.allResId);
                if (dim.isResolved()) {
                    int value = dim.getPixelSize();

                    margin.leftMargin = value;
                    margin.rightMargin = value;
                    margin.bottomMargin = value;
                    margin.topMargin = value;
                    return true;
                }
            } else {
                boolean parameterChanged = false;
                {
                    ResourceUtils.DimensionResolver dim = new ResourceUtils.DimensionResolver(resources, margins.topResId);
                    // resolveOr keeps the current margin when the id is 0, fails isResourceId or
                    // has no mapping.
                    margin.topMargin = dim.resolveOr(margin.topMargin);
                    parameterChanged |= dim.isResolved();
                }
                {
                    ResourceUtils.DimensionResolver dim = new ResourceUtils.DimensionResolver(resources, margins.bottomResId);
                    margin.bottomMargin = dim.resolveOr(margin.bottomMargin);
                    parameterChanged |= dim.isResolved();
                }
                // setMarginStart and setMarginEnd let the layout direction decide which physical
                // side each value lands on.
                if (margins.hasStartEnd) {
                    {
                        ResourceUtils.DimensionResolver dim = new ResourceUtils.DimensionResolver(resources, margins.startResId);
                        if (dim.isResolved()) {
                            margin.setMarginStart(dim.getPixelSize());
                            parameterChanged = true;
                        }
                    }
                    {
                        ResourceUtils.DimensionResolver dim = new ResourceUtils.DimensionResolver(resources, margins.endResId);
                        if (dim.isResolved()) {
                            margin.setMarginEnd(dim.getPixelSize());
                            parameterChanged = true;
                        }
                    }
                } else {
                    boolean leftResolved;
                    {
                        ResourceUtils.DimensionResolver dim = new ResourceUtils.DimensionResolver(resources, margins.leftResId);
                        margin.leftMargin = dim.resolveOr(margin.leftMargin);
                        // The two flags chain so the final value is true if top, bottom, left or
                        // right resolved: with only top resolved, leftResolved is true, and so is
                        // the result.
                        leftResolved = dim.isResolved() || parameterChanged;
                    }
                    {
                        ResourceUtils.DimensionResolver dim = new ResourceUtils.DimensionResolver(resources, margins.rightResId);
                        margin.rightMargin = dim.resolveOr(margin.rightMargin);
                        parameterChanged = dim.isResolved() || leftResolved;

                    }
                }
                return parameterChanged;
            }
            return false;
        }
    }
}

/*
 * Reads the width, height, minWidth and minHeight resource references from a view's layout
 * attributes and resolves each through MappedResources, so a remapped dimension wins over the one
 * the layout names. Minimum sizes go straight onto the view, while width and height are written
 * into its existing layout params. The four fields carry the ids from parse into applySize, so
 * parse must fill them first. The raw ids are also stored on the view's ViewParams, when it has
 * one.
 */
package com.torviria.attr.parser;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.attr.ResourceIds;
import com.torviria.inflater.MappedResources;

public class SizeAttrsApplier implements AttrParser<View> {

    int widthAttrRes;
    int heightAttrRes;
    int minWidthAttrRes;
    int minHeightAttrRes;

    @Override
    public int[] getAttrIds() {
        return ResourceIds.AttrIds.LayoutAttr;
    }

    @Override
    public void parse(View view, TypedArray attrs, MappedResources resources) {
        // TypedArray.getResourceId returns the default 0 when the attribute is absent or is not a
        // resource reference, so a literal size like "12dp" reaches applySize as 0.
        widthAttrRes = attrs.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_width, 0);
        heightAttrRes = attrs.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_height, 0);
        minWidthAttrRes = attrs.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_minWidth, 0);
        minHeightAttrRes = attrs.getResourceId(ResourceIds.AttrIds.LayoutAttr_android_minHeight, 0);
        // A relayout is requested only when width or height was written into layout params;
        // minimum sizes set by applySize do not trigger it here.
        if (applySize(view, resources)) {
            view.requestLayout();
        }
        // All four ids are recorded, zeros included, whether or not they resolved.
        ViewParams viewParams = ResourceUtils.getViewParams(view);
        if (viewParams != null) {
            viewParams.setWidthResId(widthAttrRes);
            viewParams.setHeightResId(heightAttrRes);
            viewParams.setMinWidthResId(minWidthAttrRes);
            viewParams.setMinHeightResId(minHeightAttrRes);
        }
    }


    private boolean applySize(View view, MappedResources resources) {
        ResourceUtils.DimensionResolver widthR = new ResourceUtils.DimensionResolver(resources, widthAttrRes);
        ResourceUtils.DimensionResolver heightR = new ResourceUtils.DimensionResolver(resources, heightAttrRes);
        ResourceUtils.DimensionResolver minWidthR = new ResourceUtils.DimensionResolver(resources, minWidthAttrRes);
        ResourceUtils.DimensionResolver minHeightR = new ResourceUtils.DimensionResolver(resources, minHeightAttrRes);

        if (minHeightR.isResolved()) {
            view.setMinimumHeight(minHeightR.getPixelSize());
        }
        if (minWidthR.isResolved()) {
            view.setMinimumWidth(minWidthR.getPixelSize());
        }
        // By this point the minimum sizes are already applied; this only skips touching layout
        // params when neither width nor height resolved.
        if (!(widthR.isResolved() || heightR.isResolved())) {
            return false;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view with no layout params has nothing to write into, so false is returned and no
        // relayout follows.
        if (lp != null) {
            if (widthR.isResolved()) {
                lp.width = widthR.getPixelSize();
            }
            if (heightR.isResolved()) {
                lp.height = heightR.getPixelSize();
            }
            return true;
        } else {
            return false;
        }
    }

}

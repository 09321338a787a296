/*
 * Contract for a parser whose parse receives a TypedArray built from its own getAttrIds array.
 */
package com.torviria.attr.parser;

import android.content.res.TypedArray;
import android.view.View;

import com.torviria.inflater.MappedResources;

public interface AttrParser<T extends View> {
    void parse(final T view, final TypedArray typedArray, final MappedResources resMapContext);

    int[] getAttrIds();
}

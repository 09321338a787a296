package com.torviria.romres;

import android.content.res.Resources;

/**
 * Chooses the resource id that stands for another one; MappedResources reads through it.
 */
public interface ResMapper {
    int mapResId(Resources res, int resId);
}

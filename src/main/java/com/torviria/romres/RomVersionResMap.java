package com.torviria.romres;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;

import com.torviria.core.utils.RomVersionUtils;

import java.util.Locale;

/**
 * Maps a resource named for one ROM version (name_rom13_5) to its sibling for the running ROM
 * (name_rom14_0) when the app holds one; every other id maps to itself.
 */
public class RomVersionResMap implements ResMapper {
    private static RomVersionResMap instance;

    private final String romSuffix;
    private final SparseIntArray mapped = new SparseIntArray();

    private RomVersionResMap(Context context) {
        float version = RomVersionUtils.getMergedRomVersion(context);
        romSuffix = String.format(Locale.ROOT, "_rom%d_%d", (int) version, Math.round((version - (int) version) * 10));
    }

    public static synchronized RomVersionResMap getInstance(Context context) {
        if (instance == null) {
            instance = new RomVersionResMap(context);
        }
        return instance;
    }

    @Override
    public synchronized int mapResId(Resources res, int resId) {
        int dest = mapped.get(resId, 0);
        if (dest != 0) {
            return dest;
        }
        dest = resId;
        try {
            String name = res.getResourceEntryName(resId);
            int at = name.lastIndexOf("_rom");
            if (at > 0 && !name.endsWith(romSuffix)) {
                int sibling = res.getIdentifier(name.substring(0, at) + romSuffix,
                        res.getResourceTypeName(resId), res.getResourcePackageName(resId));
                if (sibling != 0) {
                    dest = sibling;
                }
            }
        } catch (Resources.NotFoundException ignored) {
            // ids that name no resource (0, generated ids) map to themselves
        }
        mapped.put(resId, dest);
        return dest;
    }
}

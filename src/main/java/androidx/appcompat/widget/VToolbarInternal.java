package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.MenuItem;

import com.torviria.core.utils.RomVersionUtils;

/**
 * The bar that VToolbar hosts: navigation button and title come from the AppCompat Toolbar it
 * extends. It lives in this package, as the vendor's own class, beside the Toolbar it builds on.
 */
public class VToolbarInternal extends Toolbar {

    /**
     * Receives clicks on the toolbar's menu items; true means the click was handled.
     */
    public interface MenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    /**
     * Menu text colour of this toolbar; null keeps the kit's colours.
     */
    public ColorStateList colorConfig;

    private final float romVersion;

    public VToolbarInternal(Context context) {
        super(context);
        romVersion = RomVersionUtils.getMergedRomVersion(context);
    }

    public float getRomVersion() {
        return romVersion;
    }
}

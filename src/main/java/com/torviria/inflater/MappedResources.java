/*
 * A Resources subclass that passes each id lookup through a ResMapper before asking the wrapped
 * Resources object, so one resource id can be served as another. Each overridden getter calls
 * mapId and then the same getter on the base object. The wrapper also copies the base object's
 * internal ResourcesImpl into itself by reflection, so calls it does not override, and the super
 * calls below, read the same tables as the base. The mapper starts as the identity mapper and can
 * be swapped with setIdMapper.
 */
package com.torviria.inflater;

import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.torviria.core.utils.LogUtils;
import com.torviria.romres.ResMapper;

import java.io.InputStream;
import java.lang.reflect.Field;

public class MappedResources extends Resources {
    /**
     * Cached once for all instances; the reflective lookup runs only on the first syncImpl call.
     */
    private static Field resourcesImplField;
    private ResMapper idMapper = MappingContext.IdentityMapper.INSTANCE;
    private final Resources baseResources;

    public MappedResources(Resources base) {
        // The superclass gets its own impl built from the base object's assets, metrics and
        // configuration; syncImpl then replaces it with the base object's impl.
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        baseResources = base;
        syncImpl();
    }

    static MappedResources wrap(Resources base) {
        return new MappedResources(base);
    }


    // Keeps this wrapper's internal ResourcesImpl the same as the wrapped resources' one
    void syncImpl() {
        try {
            // Any exception here, such as the field being absent on a platform version, is
            // swallowed and leaves the current impl untouched.
            if (resourcesImplField == null) {
                resourcesImplField = Resources.class.getDeclaredField("mResourcesImpl");
                resourcesImplField.setAccessible(true);
            }
            Object baseImpl = resourcesImplField.get(baseResources);
            Object implImpl = resourcesImplField.get(this);
            // The field is written only when the two impls differ, so repeated calls cost two
            // reflective reads and, in the usual case, no write.
            if (baseImpl != implImpl) {
                resourcesImplField.set(this, baseImpl);
                LogUtils.logInfo("ResourcesBridge", "checkImpl(), impl changed");
            }
        } catch (Exception ignored) {

        }
    }


    MappedResources setIdMapper(ResMapper mapper) {
        // Null falls back to the identity mapper, so mapId never has to check for a missing
        // mapper.
        this.idMapper = mapper != null ? mapper : MappingContext.IdentityMapper.INSTANCE;
        return this;
    }

    Resources getBaseResources() {
        return baseResources;
    }


    int mapId(int originId) {
        // The mapper gets the base object, not this wrapper, so it can query the unmapped
        // resources without mapping again.
        int destId = idMapper.mapResId(baseResources, originId);
        // Names are looked up only when the id changed and debug mode is on, keeping the two
        // getResourceName calls off the normal path.
        if (destId != originId && LogUtils.debugMode) {
            LogUtils.logDebug("ResourcesBridge", "getMapId(), origin:" + baseResources.getResourceName(originId) + ",  dest:" + baseResources.getResourceName(destId));
        }
        return destId;
    }

    public boolean hasMapping(int originId) {
        // With the identity mapper this is false for every id.
        return mapId(originId) != originId;
    }


    @Override
    public Configuration getConfiguration() {
        // Reads the base object's configuration on every call rather than the one passed to the
        // constructor.
        return getBaseResources().getConfiguration();
    }

    @Override
    public float getDimension(int id) throws NotFoundException {
        return getBaseResources().getDimension(mapId(id));
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        return getBaseResources().getDimensionPixelOffset(mapId(id));
    }

    @Override
    public String getResourceName(int resid) throws NotFoundException {
        return getBaseResources().getResourceName(mapId(resid));
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        return getBaseResources().getDimensionPixelSize(mapId(id));
    }

    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        getBaseResources().getValue(id, outValue, resolveRefs);
    }

    @Override
    public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        getBaseResources().getValueForDensity(id, density, outValue, resolveRefs);
    }

    @Override
    public int getInteger(int id) throws NotFoundException {
        return getBaseResources().getInteger(mapId(id));
    }

    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        getBaseResources().getValue(name, outValue, resolveRefs);
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        return getBaseResources().getText(mapId(id));
    }

    @Override
    public Typeface getFont(int id) throws NotFoundException {
        // The base object's getFont is used from API 26 on; below that the call goes through this
        // wrapper's own implementation, still with the mapped id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getBaseResources().getFont(mapId(id));
        }
        return super.getFont(mapId(id));
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
        return getBaseResources().getQuantityText(id, quantity);
    }

    @Override
    public String getString(int id) throws NotFoundException {
        return getBaseResources().getString(mapId(id));
    }

    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        return getBaseResources().getString(mapId(id), formatArgs);
    }

    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) throws NotFoundException {
        return getBaseResources().getQuantityString(mapId(id), quantity, formatArgs);
    }

    @Override
    public String getQuantityString(int id, int quantity) throws NotFoundException {
        return getBaseResources().getQuantityString(mapId(id), quantity);
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        return getBaseResources().getText(mapId(id), def);
    }

    @Override
    public CharSequence[] getTextArray(int id) throws NotFoundException {
        return getBaseResources().getTextArray(mapId(id));
    }

    @Override
    public String[] getStringArray(int id) throws NotFoundException {
        return getBaseResources().getStringArray(mapId(id));
    }

    @Override
    public int[] getIntArray(int id) throws NotFoundException {
        return getBaseResources().getIntArray(mapId(id));
    }

    @Override
    public TypedArray obtainTypedArray(int id) throws NotFoundException {
        return getBaseResources().obtainTypedArray(mapId(id));
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density, Theme theme) {
        return getBaseResources().getDrawableForDensity(mapId(id), density, theme);
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        // The same split by API level applies to getColor, getColorStateList and getFloat, at 23,
        // 23 and 29; each branch passes the mapped id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getBaseResources().getColor(mapId(id), theme);
        }
        return super.getColor(mapId(id), theme);
    }

    @Override
    public ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getBaseResources().getColorStateList(mapId(id), theme);
        }
        return super.getColorStateList(mapId(id), theme);
    }

    @Override
    public boolean getBoolean(int id) throws NotFoundException {
        return getBaseResources().getBoolean(mapId(id));
    }

    @Override
    public float getFloat(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getBaseResources().getFloat(mapId(id));
        }
        return super.getFloat(mapId(id));
    }

    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        return getBaseResources().getLayout(mapId(id));
    }

    @Override
    public XmlResourceParser getAnimation(int id) throws NotFoundException {
        return getBaseResources().getAnimation(mapId(id));
    }

    @Override
    public XmlResourceParser getXml(int id) throws NotFoundException {
        return getBaseResources().getXml(mapId(id));
    }

    @Override
    public InputStream openRawResource(int id) throws NotFoundException {
        return getBaseResources().openRawResource(mapId(id));
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
        return getBaseResources().openRawResource(mapId(id), value);
    }

    @Override
    public AssetFileDescriptor openRawResourceFd(int id) throws NotFoundException {
        return getBaseResources().openRawResourceFd(mapId(id));
    }

}

/*
 * Works out device identifiers: a primary IMEI via a chain of telephony sources, and a
 * storage-chip ID from the platform or from sysfs. Both are cached in static fields after the
 * first non-empty lookup, so later calls return at once. The static initializer reads system
 * properties to pick the chip vendor and whether multi-SIM is enabled, and getImei uses those
 * flags to choose which reflective vendor API to try. Each reflective step logs and swallows its
 * failure so the next source can be tried. getImei falls back to fixed strings when every source
 * comes back empty.
 */
package com.vivo.device.util;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.event.cache.PtPacker;
import com.vivo.api.task.log.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ImeiUtils {
    /**
     * Monitor used only by getUfsOrEmmcId; lookups run one at a time under it.
     */
    private static final byte[] EMPTY_LOCK = new byte[0];
    /**
     * True when the operator entry property contains "CTCC"; it is evaluated before the static
     * block runs and sends getImei to getCdmaImei.
     */
    private static final boolean isCtcc = SystemProps.getString("ro.vivo.op.entry", "no").contains("CTCC");
    /**
     * These fields are declared above the static block, so their initializers run first and the
     * block's assignments stand; moving them below the block would reset the values to false.
     */
    private static boolean isMtk = false;
    private static boolean isMultiSim = false;
    /**
     * Cache for getImei; it stays empty until a real source returns a value, so a fallback result
     * is never stored and is recomputed on every call.
     */
    private static String imei = "";
    /**
     * Cache for getUfsOrEmmcId; a null from readTextFile is treated as empty by TextUtils.isEmpty,
     * which triggers a new lookup.
     */
    private static String storageId = "";

    static {
        // Chip vendor taken from a system property; only "QCOM" and "MTK" get a vendor-specific
        // multi-SIM probe, and only below Lollipop.
        String solution = SystemProps.getString("ro.vivo.product.solution", "");
        boolean isQcom = "QCOM".equals(solution);
        isMtk = "MTK".equals(solution);
        // Below Lollipop the multi-SIM flag comes from vendor classes; from Lollipop on, the
        // hidden TelephonyManager.isMultiSimEnabled is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (isMtk) {
                try {
                    Class<?> clazz = Class.forName("com.mediatek.common.featureoption.FeatureOption");
                    Field ft = clazz.getDeclaredField("MTK_GEMINI_SUPPORT");
                    ft.setAccessible(true);
                    // Reads the static-style flag through an instance created with newInstance, so
                    // the class needs an accessible no-arg constructor or the catch leaves
                    // isMultiSim false.
                    isMultiSim = ft.getBoolean(clazz.newInstance());
                    clazz.getDeclaredField("MTK_VT3G324M_SUPPORT").setAccessible(true);
                } catch (Exception e) {
                    if (Logger.debugEnabled) {
                        Logger.error("ImeiUtils", "mtk featureoption exception!", e);
                    } else {
                        Logger.error("ImeiUtils", "mtk featureoption exception! " + e.getMessage());
                    }
                }
            } else if (isQcom) {
                // Reset before the probe so that any failure below leaves single-SIM in place.
                isMultiSim = false;
                try {
                    Class<?> clazz1 = Class.forName("android.telephony.MSimTelephonyManager");
                    Method m1 = clazz1.getMethod("getDefault");
                    if (m1 != null) {
                        // invoke(null) works only because getDefault is static; the result is then
                        // the receiver for isMultiSimEnabled.
                        Object mSimTelephonyManager = m1.invoke(null);
                        Method m2 = clazz1.getMethod("isMultiSimEnabled");
                        if (m2 != null) {
                            isMultiSim = ((Boolean) m2.invoke(mSimTelephonyManager)).booleanValue();
                        }
                    }
                } catch (Exception e) {
                    if (Logger.debugEnabled) {
                        Logger.error("ImeiUtils", "qcom isMultiSimEnabled exception!", e);
                    } else {
                        Logger.error("ImeiUtils", "qcom isMultiSimEnabled exception! " + e.getMessage());
                    }
                }
            }
        } else {
            // On failure this helper returns false, so the device is treated as single-SIM.
            isMultiSim = queryMultiSimEnabled();
        }
        if (Logger.debugEnabled) {
            Logger.info("ImeiUtils", "isMtk " + isMtk + " isMulSimCard " + isMultiSim);
        }
    }

    /**
     * Returns a fixed value instead of a real IMEI: one constant below Android Q; on Q and later,
     * an empty string when PtPacker reports debug mode, otherwise one of two constants chosen by
     * userRoot.
     */
    public static String getFallbackImei(boolean userRoot) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return "123456789012345";
        }
        if (PtPacker.isPtDebugOn()) {
            return "";
        }
        return userRoot ? "100000000000010" : "100000000000000";
    }

    /**
     * Calls the hidden static TelephonyManager.getDefault() and then isMultiSimEnabled() on it;
     * any reflection or invocation failure is logged and yields false.
     */
    private static boolean queryMultiSimEnabled() {
        boolean deviceMulSim = false;
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            Method m1 = clazz.getMethod("getDefault");
            if (m1 != null) {
                Object defaultTelephonyManager = m1.invoke(null);
                Method m2 = clazz.getMethod("isMultiSimEnabled");
                if (m2 != null) {
                    deviceMulSim = ((Boolean) m2.invoke(defaultTelephonyManager)).booleanValue();
                }
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error("ImeiUtils", "isMultiSimEnabled exception!", e);
            } else {
                Logger.error("ImeiUtils", "isMultiSimEnabled exception! " + e.getMessage());
            }
        }
        return deviceMulSim;
    }

    /**
     * Reads the device ID for a SIM slot through
     * MSimTelephonyManager.getDefault().getDeviceId(int); returns "" on any exception, and may
     * return null if the call itself returns null.
     */
    private static String getMsimDeviceId(int slot) {
        String slotImei = "";
        try {
            Class<?> clazz = Class.forName("android.telephony.MSimTelephonyManager");
            Method m1 = clazz.getMethod("getDefault");
            if (m1 != null) {
                Object mtm = m1.invoke(null);
                Method mGetDeviceId = clazz.getMethod("getDeviceId", new Class[]{Integer.TYPE});
                if (mGetDeviceId != null) {
                    slotImei = (String) mGetDeviceId.invoke(mtm, new Object[]{Integer.valueOf(slot)});
                }
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error("ImeiUtils", "getDeviceId exception!", e);
            } else {
                Logger.error("ImeiUtils", "getDeviceId exception! " + e.getMessage());
            }
        }
        return slotImei;
    }

    /**
     * Same pattern as getMsimDeviceId, but through the MediaTek TelephonyManagerEx singleton;
     * getImei uses it for slot 0 when isMtk is set.
     */
    private static String getMtkDeviceId(int slot) {
        String slotImei = "";
        try {
            Class<?> clazz = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            Method m1 = clazz.getMethod("getDefault");
            if (m1 != null) {
                Object mtm = m1.invoke(null);
                Method mGetDeviceId = clazz.getMethod("getDeviceId", new Class[]{Integer.TYPE});
                if (mGetDeviceId != null) {
                    slotImei = (String) mGetDeviceId.invoke(mtm, new Object[]{Integer.valueOf(slot)});
                }
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error("ImeiUtils", "getDeviceId exception!", e);
            } else {
                Logger.error("ImeiUtils", "getDeviceId exception! " + e.getMessage());
            }
        }
        return slotImei;
    }

    /**
     * Calls the static getFtTelephony(context) and then getImei(0) on the returned object; a null
     * object leaves the result "", and any failure is logged and yields "".
     */
    private static String getFtImei(Context context) {
        String result = "";
        try {
            Class adapterClass = Class.forName("android.telephony.FtTelephonyAdapter");
            Method m = adapterClass.getMethod("getFtTelephony", new Class[]{Context.class});
            if (m != null) {
                Object obj = m.invoke(null, new Object[]{context});
                if (obj != null) {
                    result = (String) obj.getClass().getMethod("getImei", new Class[]{Integer.TYPE}).invoke(obj, new Object[]{Integer.valueOf(0)});
                }
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error("ImeiUtils", "getImei exception!", e);
            } else {
                Logger.error("ImeiUtils", "getImei exception! " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Reads a text file. A positive max limits the read to max bytes (ellipsis appended when cut),
     * a negative max keeps only the last -max bytes (ellipsis prepended when cut), and zero reads
     * the whole file. Returns null on a read error.
     */
    private static String readTextFile(File file, int max, String ellipsis) {
        BufferedInputStream input = null;
        InputStream fileInput = null;
        try {
            fileInput = new FileInputStream(file);
            input = new BufferedInputStream(fileInput);
            long size = file.length();
            // Bounded branch: taken for a positive max, or for max 0 when the file reports a
            // non-zero length; files that report length 0 go to the chunked loop below.
            if (max > 0 || (size > 0L && max == 0)) {
                // Shrinks the buffer to the file size when that is smaller. Example: max 10 and a
                // 4-byte file gives max 4 and a 5-byte buffer; max 10 and a 100-byte file keeps
                // max 10 and an 11-byte buffer.
                if (size > 0L && (max == 0 || size < max)) {
                    max = (int) size;
                }
                // The one spare byte is how truncation is detected: a read that fills max+1 bytes
                // means the content is longer than max.
                byte[] data = new byte[max + 1];
                int length = input.read(data);
                // An immediate end of stream or zero-byte read gives "", not null.
                if (length <= 0) {
                    return "";
                }
                // Fits within max, so it is returned whole with no ellipsis, after a single read
                // call.
                if (length <= max) {
                    return new String(data, 0, length);
                }
                // Exactly max+1 bytes were read: keep the first max bytes and append the ellipsis
                // when one is given.
                if (ellipsis == null) {
                    return new String(data, 0, max);
                }
                return new String(data, 0, max) + ellipsis;
            } else if (max < 0) {
                // Alternate two buffers so the last -max bytes stay available
                byte[] data = null;
                // last holds the previous full buffer, and rolled records that at least two full
                // buffers have been read, meaning older bytes were dropped.
                byte[] last = null;
                boolean rolled = false;
                while (true) {
                    if (data != null) {
                        rolled = true;
                    }
                    if (data == null) {
                        data = new byte[-max];
                    }
                    int length = input.read(data);
                    // A short read marks the end: it merges the tail of last with the new bytes.
                    // Example: max -4 over "ABCDEFGHIJ" reads ABCD, then EFGH, then IJ (length 2),
                    // shifts last to "GH" and appends "IJ", giving ellipsis + "GHIJ".
                    if (length != data.length) {
                        // No full buffer was ever read, so the file was shorter than -max and its
                        // bytes are returned as they are, or "" when nothing was read.
                        if (last == null && length <= 0) {
                            return "";
                        }
                        if (last == null) {
                            return new String(data, 0, length);
                        }
                        // If the final read returned nothing, last is already the tail; truncation
                        // then depends only on whether an earlier buffer was dropped.
                        boolean truncated = rolled;
                        if (length > 0) {
                            truncated = true;
                            System.arraycopy(last, length, last, 0, last.length - length);
                            System.arraycopy(data, 0, last, last.length - length, length);
                        }
                        if (ellipsis != null && truncated) {
                            return ellipsis + new String(last);
                        }
                        return new String(last);
                    }
                    // Swaps buffers so the next read overwrites the older one; after the first
                    // swap data is null and a new buffer is allocated on the next pass.
                    byte[] tmp = last;
                    last = data;
                    data = tmp;
                }
            } else {
                // Unbounded branch for max 0 with a reported size of 0, as sysfs files often
                // report; it reads in 1 KB chunks.
                ByteArrayOutputStream contents = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int length;
                do {
                    length = input.read(data);
                    if (length > 0) {
                        contents.write(data, 0, length);
                    }
                } while (length == 1024);
                return contents.toString();
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error("ImeiUtils", "readTextFile exception!", e);
            } else {
                Logger.error("ImeiUtils", "readTextFile exception! " + e.getMessage());
            }
            // Null tells callers the read failed; getUfsOrEmmcId treats it as empty through
            // TextUtils.isEmpty.
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (fileInput != null) {
                    fileInput.close();
                }
            } catch (Exception e) {
                if (Logger.debugEnabled) {
                    Logger.error("ImeiUtils", "readTextFile close exception!", e);
                } else {
                    Logger.error("ImeiUtils", "readTextFile close exception! " + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns the cached storage ID, or looks it up under EMPTY_LOCK: on Android P and later
     * through FtDeviceInfo getUFSId and then getEmmcId, and on earlier versions from sysfs. The
     * value is trimmed, and an empty or null result is not cached, so the next call tries again.
     */
    public static String getUfsOrEmmcId(Context context) {
        if (TextUtils.isEmpty(storageId)) {
            // The cache is not checked again inside the lock, so callers that waited here run the
            // lookup again and overwrite storageId.
            synchronized (EMPTY_LOCK) {
                Class<?> ftDeviceInfo;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Method m;
                    try {
                        ftDeviceInfo = Class.forName("android.util.FtDeviceInfo");
                        try {
                            // Static methods are called with the Class object as receiver, which
                            // reflection ignores for static methods.
                            m = ftDeviceInfo.getDeclaredMethod("getUFSId", new Class[0]);
                            storageId = (String) m.invoke(ftDeviceInfo, new Object[0]);
                            if (Logger.debugEnabled) {
                                Logger.info("ImeiUtils", "getUFSId：" + storageId);
                            }
                        } catch (Exception e) {
                            // A failure of getUFSId is only logged, so the getEmmcId attempt below
                            // still runs.
                            Logger.warn("ImeiUtils", "getEmmcId exception,", e);
                        }
                        // The inner catch above lets this run; a missing getEmmcId or a failure in
                        // it is caught by the outer handler and leaves storageId as getUFSId left
                        // it.
                        if (TextUtils.isEmpty(storageId)) {
                            m = ftDeviceInfo.getDeclaredMethod("getEmmcId", new Class[0]);
                            storageId = (String) m.invoke(ftDeviceInfo, new Object[0]);
                            if (Logger.debugEnabled) {
                                Logger.warn("ImeiUtils", "getEmmcId：" + storageId);
                            }
                        }
                    } catch (Exception e) {
                        if (Logger.debugEnabled) {
                            Logger.error("ImeiUtils", "getEmmcId exception!", e);
                        } else {
                            Logger.error("ImeiUtils", "getEmmcId exception! " + e.getMessage());
                        }
                    }
                } else {
                    // Reads the eMMC CID from sysfs in full (max 0, no ellipsis), then tries the
                    // UFS ID file when that gives null or "".
                    storageId = readTextFile(new File("/sys/block/mmcblk0/device/cid"), 0, null);
                    if (TextUtils.isEmpty(storageId)) {
                        storageId = readTextFile(new File("/sys/ufs/ufsid"), 0, null);
                    }
                }
                // Sysfs values usually end in a newline; trimming keeps the cached ID stable.
                if (!TextUtils.isEmpty(storageId)) {
                    storageId = storageId.trim();
                }
            }
        }
        return storageId;
    }

    /**
     * Tries sources in order until one gives a non-empty value: the Ft adapter on Android 5.1 and
     * later, then the vendor path, then TelephonyManager getImei through reflection, then
     * getDeviceId. A found value is cached in imei; if none is found, getFallbackImei is returned
     * without caching.
     */
    public static String getImei(Context context, boolean userRoot) {
        if (TextUtils.isEmpty(imei)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                imei = getFtImei(context);
            }
            if (TextUtils.isEmpty(imei)) {
                // The operator check takes priority over multi-SIM: on a CTCC build only
                // getCdmaImei is tried here, even when isMultiSim is set.
                if (isCtcc) {
                    imei = getCdmaImei();
                } else if (isMultiSim) {
                    if (isMtk) {
                        imei = getMtkDeviceId(0);
                    } else {
                        imei = getMsimDeviceId(0);
                    }
                }
            }
            // The context must be able to return the telephony service; a null tm would throw at
            // the reflective lookups below.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (TextUtils.isEmpty(imei)) {
                // Stays -1 when getPhoneCount cannot be called, and -1 selects the no-argument
                // getImei below, as a single-SIM device does.
                int phoneCount = -1;
                try {
                    Method m;
                    boolean wasAccessible;
                    m = tm.getClass().getMethod("getPhoneCount", new Class[0]);
                    wasAccessible = m.isAccessible();
                    m.setAccessible(true);
                    String str = String.valueOf(m.invoke(tm, new Object[0]));
                    phoneCount = Integer.parseInt(str);
                    m.setAccessible(wasAccessible);
                } catch (InvocationTargetException e) {
                    if (Logger.debugEnabled) {
                        Logger.error("ImeiUtils", "serial-Num exception!", e);
                    } else {
                        Logger.error("ImeiUtils", "serial-Num exception! " + e.getMessage());
                    }
                } catch (IllegalArgumentException e) {
                    if (Logger.debugEnabled) {
                        Logger.error("ImeiUtils", "serial-Num exception!", e);
                    } else {
                        Logger.error("ImeiUtils", "serial-Num exception! " + e.getMessage());
                    }
                } catch (IllegalAccessException e) {
                    if (Logger.debugEnabled) {
                        Logger.error("ImeiUtils", "serial-Num exception!", e);
                    } else {
                        Logger.error("ImeiUtils", "serial-Num exception! " + e.getMessage());
                    }
                } catch (NoSuchMethodException e) {
                    if (Logger.debugEnabled) {
                        Logger.error("ImeiUtils", "serial-Num exception!", e);
                    } else {
                        Logger.error("ImeiUtils", "serial-Num exception! " + e.getMessage());
                    }
                }
                try {
                    Method m2;
                    boolean wasAccessible2;
                    // One phone gets getImei(), several get getImei(0) for the first slot; a
                    // SecurityException from the call arrives wrapped in InvocationTargetException
                    // and is caught.
                    if (phoneCount <= 1) {
                        m2 = tm.getClass().getMethod("getImei", new Class[0]);
                        wasAccessible2 = m2.isAccessible();
                        m2.setAccessible(true);
                        imei = (String) m2.invoke(tm, new Object[0]);
                        m2.setAccessible(wasAccessible2);
                    } else {
                        m2 = tm.getClass().getMethod("getImei", new Class[]{Integer.TYPE});
                        wasAccessible2 = m2.isAccessible();
                        m2.setAccessible(true);
                        imei = (String) m2.invoke(tm, new Object[]{Integer.valueOf(0)});
                        m2.setAccessible(wasAccessible2);
                    }
                } catch (NoSuchMethodException e) {
                    if (Logger.debugEnabled) {
                        Logger.error("ImeiUtils", "serial-Num exception!", e);
                    } else {
                        Logger.error("ImeiUtils", "serial-Num exception! " + e.getMessage());
                    }
                } catch (InvocationTargetException e) {
                    if (Logger.debugEnabled) {
                        Logger.error("ImeiUtils", "serial-Num exception!", e);
                    } else {
                        Logger.error("ImeiUtils", "serial-Num exception! " + e.getMessage());
                    }
                } catch (IllegalArgumentException e) {
                    if (Logger.debugEnabled) {
                        Logger.error("ImeiUtils", "serial-Num exception!", e);
                    } else {
                        Logger.error("ImeiUtils", "serial-Num exception! " + e.getMessage());
                    }
                } catch (IllegalAccessException e) {
                    if (Logger.debugEnabled) {
                        Logger.error("ImeiUtils", "serial-Num exception!", e);
                    } else {
                        Logger.error("ImeiUtils", "serial-Num exception! " + e.getMessage());
                    }
                }
            }
            // Last platform source; a SecurityException thrown when the permission is missing is
            // logged and leaves imei empty.
            if (TextUtils.isEmpty(imei)) {
                try {
                    imei = tm.getDeviceId();
                    if (Logger.verboseEnabled) {
                        Logger.info("ImeiUtils", "serial-Num: " + imei);
                    }
                } catch (SecurityException e) {
                    if (Logger.debugEnabled) {
                        Logger.error("ImeiUtils", "serial-Num exception!", e);
                    } else {
                        Logger.error("ImeiUtils", "serial-Num exception! " + e.getMessage());
                    }
                }
            }
            // imei is left empty here, so the next call runs the whole chain again.
            if (TextUtils.isEmpty(imei)) {
                return getFallbackImei(userRoot);
            }
        }
        return imei;
    }

    private static String getCdmaImei() {
        try {
            // Fetches the "phone" binder from ServiceManager, wraps it with
            // ITelephony.Stub.asInterface and then calls getImei() on that proxy.
            Object obj = Class.forName("com.android.internal.telephony.ITelephony$Stub").getMethod("asInterface", new Class[]{IBinder.class}).invoke(null, new Object[]{Class.forName("android.os.ServiceManager").getMethod("getService", new Class[]{String.class}).invoke(null, new Object[]{"phone"})});
            if (obj != null) {
                return (String) obj.getClass().getMethod("getImei", new Class[0]).invoke(obj, new Object[0]);
            }
        } catch (IllegalArgumentException e) {
            if (Logger.debugEnabled) {
                Logger.error("ImeiUtils", "getImei1OfCdma exception!", e);
            } else {
                Logger.error("ImeiUtils", "getImei1OfCdma exception! " + e.getMessage());
            }
        } catch (InvocationTargetException e) {
            if (Logger.debugEnabled) {
                Logger.error("ImeiUtils", "getImei1OfCdma exception!", e);
            } else {
                Logger.error("ImeiUtils", "getImei1OfCdma exception! " + e.getMessage());
            }
        } catch (IllegalAccessException e) {
            if (Logger.debugEnabled) {
                Logger.error("ImeiUtils", "getImei1OfCdma exception!", e);
            } else {
                Logger.error("ImeiUtils", "getImei1OfCdma exception! " + e.getMessage());
            }
        } catch (NoSuchMethodException e) {
            if (Logger.debugEnabled) {
                Logger.error("ImeiUtils", "getImei1OfCdma exception!", e);
            } else {
                Logger.error("ImeiUtils", "getImei1OfCdma exception! " + e.getMessage());
            }
        } catch (ClassNotFoundException e) {
            if (Logger.debugEnabled) {
                Logger.error("ImeiUtils", "getImei1OfCdma exception!", e);
            } else {
                Logger.error("ImeiUtils", "getImei1OfCdma exception! " + e.getMessage());
            }
        }
        // Reached on any caught failure or a null proxy; the reflective call above may still
        // return null, which getImei treats as empty.
        return "";
    }
}

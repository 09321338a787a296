/*
 * Reads device identity and locale values from Android system properties through SystemProps, with
 * Build and the Context locale as fallbacks. Model, market name, version, region, the overseas
 * flag and the manufacturer check are computed once as static fields when the class initializes,
 * so later property changes are not seen. The remaining getters query their property on every
 * call. getRegion, isIndia and isRussia combine the cached region with the locale of a Context the
 * caller supplies.
 */
package com.vivo.device.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * <p> 常用设备相关信息提取类。 </p>
 */
public class DeviceInfo {

    /**
     * 未知区域码标示信息。
     */
    private static final String REGIN_UNKNOWN = "#**#";

    /**
     * 设备型号
     */
    public final static String model = loadModel();

    /**
     * 营销机型
     */
    public final static String marketName = loadMarketName();

    /**
     * 系统版本
     */
    public final static String version = loadVersion();

    /**
     * 区域码
     */
    private static final String region = loadRegion(REGIN_UNKNOWN);

    /**
     * 是否为海外版本 "ro.vivo.product.overseas" 指定海外版本值（yes）
     */
    public static final boolean overseas = loadOverseas();

    /**
     * 是否为Vivo机型
     */
    public static final boolean isVivo = loadIsVivo();

    /**
     * 获取产品定制属性 persist.sys.vivo.product.cust，无值时返回"N"。
     */
    public static String getProductCust() {
        return SystemProps.getString("persist.sys.vivo.product.cust", "N");
    }

    /**
     * <p> 判断是否为俄罗斯订制机。 </p>
     *
     * @param context 参数上下文
     * @return true为俄罗斯机型，false为非俄罗斯机型。区域码未知时，将根据{@link java.util.Locale}替代。
     */
    public static boolean isRussia(Context context) {
        return "RU".equals(getRegion(context));
    }

    /**
     * 获取SIM卡运营商的国家码（ISO），获取插入SIM卡的国家码。
     */
    public static String getSimCountryIso() {
        return SystemProps.getString("gsm.sim.operator.iso-country", "N");
    }

    /**
     * 获得network运营商的国家码，获取联网卡的国家码。
     */
    public static String getNetworkCountryIso() {
        return SystemProps.getString("gsm.operator.iso-country", "N");
    }

    /**
     * 判断是否为印度机型。
     *
     * @param context 参数上下文
     * @return true为印度机型，false为非印度机型
     */
    public static boolean isIndia(Context context) {
        return "IN".equals(getRegion(context));
    }

    /**
     * <p> 获取国家码。 */
    public static String getRegion(Context context) {
        // When the region property was absent the cached value is the sentinel, so the answer
        // comes from the Context locale, or "N" for a null context, and isIndia and isRussia then
        // depend on the current locale.
        if (REGIN_UNKNOWN.equals(region)) {
            return getLocaleCountry(context);
        }
        return region;
    }

    /**
     * 获取 Locale 的地域码
     *
     * @param context 参数上下文
     */
    private static String getLocaleCountry(Context context) {
        if (context != null) {
            return context.getResources().getConfiguration().locale.getCountry();
        }
        return "N";
    }

    /**
     * 读取 prop.vivodata.visual 属性，判断是否开启vivo数据可视化。
     */
    public static boolean isVivoDataVisual() {
        return SystemProps.getBoolean("prop.vivodata.visual", false);
    }

    /**
     * <p> 获取系统版本，读取persist.vivo.build.version； </p>
     * 如果无法获取到版本信息，
     * 1、尝试读取ro.vivo.product.version。
     * 2、尝试读取ro.build.version.bbk。
     * 3、如果仍然为空，返回'unknown'值。
     */
    private static String loadVersion() {
        String version = SystemProps.getString("persist.vivo.build.version", "");
        // Each fallback runs only when the previous read gave an empty string; with
        // persist.vivo.build.version unset and ro.vivo.product.version set, the second value is
        // used and ro.build.version.bbk is never read.
        if ("".equals(version)) {
            version = SystemProps.getString("ro.vivo.product.version", "");
        }

        if ("".equals(version)) {
            version = SystemProps.getString("ro.build.version.bbk", "");
        }

        if ("".equals(version)) {
            version = "unknown";
        }
        return version;
    }

    /**
     * "ro.vivo.product.overseas" 指定海外版本值（yes）
     *
     * @return 是否为海外版本
     */
    private static boolean loadOverseas() {
        // Only the exact lowercase "yes" counts; "YES" or an unset property gives false.
        return SystemProps.getString("ro.vivo.product.overseas", "no").equals("yes");
    }

    /**
     * 是否为vivo厂商。
     */
    private static boolean loadIsVivo() {
        // The match is exact and case-sensitive, so a manufacturer reported as "Vivo" gives false.
        return SystemProps.getString("ro.product.manufacturer", "none").equals("vivo");
    }

    /**
     * 设备型号，去除空格
     */
    private static String loadModel() {
        String mode = SystemProps.getString("ro.product.model.bbk", "");
        if ("".equals(mode)) {
            // Build.MODEL is the default here, so it is used when ro.vivo.product.model is unset;
            // "unknown" applies only if that is empty too.
            mode = SystemProps.getString("ro.vivo.product.model", Build.MODEL);
        }

        if ("".equals(mode)) {
            mode = "unknown";
        }

        // All spaces are stripped, so a model "V2031 A" is cached as "V2031A".
        return mode.replace(" ", "");
    }

    /**
     * 厂商名称
     */
    public static String getManufacturer() {
        return SystemProps.getString("ro.product.manufacturer", "none");
    }

    /**
     * 获取产品序列号
     *
     * @return 序列号 若序列号为空，则返回""，否则返回序列号
     */
    public static String getSerialNo() {
        return SystemProps.getString("ro.vendor.vivo.serialno", "");
    }

    /**
     * 获取Vivo营销名
     * <p>
     * 如果unknown，则使用{@link Build#MODEL}。
     */
    private static String loadMarketName() {
        String market = SystemProps.getString("ro.vivo.internet.name", "unknown");
        // The internet name wins when present; the "vivo" check ignores case, so "X60" becomes
        // "vivo X60" while "VIVO X60" is returned unchanged.
        if (!TextUtils.isEmpty(market) && !"unknown".equals(market)) {
            if (!market.toLowerCase().contains("vivo")) {
                return "vivo " + market;
            }

            return market;
        }

        market = SystemProps.getString("ro.vivo.market.name", "unknown");
        if ("unknown".equals(market) || TextUtils.isEmpty(market)) {
            // Build.MODEL is used as it is, without the "vivo " prefix that a market name
            // receives.
            market = Build.MODEL;
        } else {
            if (!market.toLowerCase().contains("vivo")) {
                market = "vivo " + market;
            }
        }

        if (!TextUtils.isEmpty(market)) {
            return market;
        }

        return "UNKNOWN";
    }

    /**
     * <p> 设备区域属性获取方法。 </p>
     *
     * @param flag 属性不存在时的默认值。
     * @return O机型返回'ro.product.country.region'值，其余机型返回'ro.product.customize.bbk'值。
     */
    private static String loadRegion(String flag) {
        // On API 26 and later the region comes from ro.product.country.region, on earlier releases
        // from ro.product.customize.bbk; either way flag is returned when nothing is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O/*Oreo*/) {
            return SystemProps.getString("ro.product.country.region", flag);
        }
        return SystemProps.getString("ro.product.customize.bbk", flag);
    }
}

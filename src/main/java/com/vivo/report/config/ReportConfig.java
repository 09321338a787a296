/*
 * Report settings kept in a fixed array of 25 object slots, one per field index, where null means
 * the field was never set and each getter substitutes its own default. A ReportConfigBuilder fills
 * the slots, build copies the array into a new config, and toBuilder copies a config back into a
 * builder with its URL maps duplicated. The four URL slots hold maps from app id to URL, and the
 * other slots hold boxed booleans, ints or a string. merge overlays another config's set slots
 * onto this one in place, and toString prints only the set slots, named through keyName.
 */
package com.vivo.report.config;

import android.text.TextUtils;

import com.vivo.device.util.CommonUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportConfig {
  /**
   * Indexed by field number; null marks an unset field, which is why every getter tests for null
   * before unboxing.
   */
  private final Object[] values;

  protected ReportConfig(ReportConfigBuilder builder) {
    // Copies the top-level array, so slot assignments made on the builder after this point do not
    // reach this config.
    this.values = Arrays.copyOf(builder.values, builder.values.length);
  }

  /**
   * Supplies the names toString prints; an index without a case, such as 4, 23 or 24, comes back
   * as its decimal number, so slot 24 prints as 24.
   */
  private String keyName(int field) {
    switch (field) {
      case 0:
        return "singleImmUrl";
      case 1:
        return "singleDelayUrl";
      case 2:
        return "traceImmUrl";
      case 3:
        return "traceDelayUrl";
      case 5:
        return "onlyWifi";
      case 6:
        return "reportEnable";
      case 7:
        return "reportEnableScreenOff";
      case 8:
        return "identifiers";
      case 9:
        return "overseaIdentifiers";
      case 10:
        return "reportEnableSavePower";
      case 11:
        return "reportEnableLowPower";
      case 12:
        return "lowPowerThreshold";
      case 13:
        return "idTransform";
      case 14:
        return "reportEnableNetworkChange";
      case 15:
        return "sharedReport";
      case 16:
        return "defaultIdentifiers";
      case 17:
        return "customPackage";
      case 18:
        return "ImmMergeReport";
      case 19:
        return "reportEnableBatteryCharging";
      case 20:
        return "batteryChargingOnlyWifi";
      case 21:
        return "encryptEnable";
      case 22:
        return "useSessionTickets";
      default:
        return String.valueOf(field);
    }
  }

  /**
   * Returns the entry for appId only when appId is non-empty, the slot holds a Map and the entry
   * is a String. Every other case, including an unset slot or an unknown app id, yields an empty
   * string rather than null.
   */
  private String lookupValue(int field, String appId) {
    String value = "";
    Object b = values[field];
    if (!TextUtils.isEmpty(appId) && b instanceof Map) {
      Object bValue = ((Map) b).get(appId);
      if (bValue instanceof String) {
        value = (String) bValue;
      }
    }

    if (!TextUtils.isEmpty(value)) {
      return value;
    } else {
      return "";
    }
  }

  /**
   * Identifier slots are rendered through CommonUtils.describeIdTypes applied to the getter's int.
   * Every other slot, URL maps included, is returned as stored and printed by its own toString.
   */
  private Object resolveValue(int field) {
    switch (field) {
      case 8:
        return CommonUtils.describeIdTypes(getIdentifiers());
      case 9:
        return CommonUtils.describeIdTypes(getOverseaIdentifiers());
      default:
        return values[field];
    }
  }

  /**
   * A plain config returns the deprecated LegacyConfigBuilder; PrimaryReportConfig and
   * SecondaryReportConfig override this to return their own builder types.
   */
  public ReportConfigBuilder toBuilder() {
    return new LegacyConfigBuilder(this);
  }

  /**
   * Copies every non-null slot of other over this config in place, so fields that other never set
   * keep their current values, and a null argument changes nothing. Values replace rather than
   * combine: identifiers 0x1 here and 0x4 in other give 0x4, whereas the builder's addIdentifiers
   * would give 0x5. Map slots are taken by reference, not copied.
   */
  public void merge(ReportConfig other) {
    if (other == null) {
      return;
    }
    for (int i = 0; i < other.values.length; i++) {
      if (other.values[i] != null) {
        values[i] = other.values[i];
      }
    }
  }

  /**
   * The boolean getters follow two patterns: b != null && b reads false when unset, as here, and b
   * == null || b reads true when unset, as in isReportEnable.
   */
  public boolean isOnlyWifi() {
    Object b = values[5];
    return b != null && (boolean) b;
  }

  public boolean isReportEnable() {
    Object b = values[6];
    return b == null || (boolean) b;
  }

  public boolean isReportEnableScreenOff() {
    Object b = values[7];
    return b == null || (boolean) b;
  }

  public boolean isReportEnableSavePower() {
    Object b = values[10];
    return b == null || (boolean) b;
  }

  public boolean isReportEnableLowPower() {
    Object b = values[11];
    return b == null || (boolean) b;
  }

  /**
   * An unset threshold reads as 20.
   */
  public int getLowPowerThreshold() {
    Object b = values[12];
    return b != null ? (int) b : 20;
  }

  /**
   * Reads 0 both when the field is unset and when it holds 0; hasIdentifiers tells the two cases
   * apart.
   */
  public int getIdentifiers() {
    Object b = values[8];
    return b != null ? (int) b : 0;
  }

  /**
   * True once addIdentifiers has run, even with 0, because the builder then stores a boxed 0
   * instead of leaving the slot null.
   */
  public boolean hasIdentifiers() {
    return values[8] != null;
  }

  public int getOverseaIdentifiers() {
    Object b = values[9];
    return b != null ? (int) b : 0;
  }

  /**
   * Same test as hasIdentifiers, applied to slot 9, so an explicit 0 counts as set.
   */
  public boolean hasOverseaIdentifiers() {
    return values[9] != null;
  }

  public boolean isIdTransform() {
    Object b = values[13];
    return b != null && (boolean) b;
  }

  public boolean isReportEnableNetworkChange() {
    Object b = values[14];
    return b == null || (boolean) b;
  }

  public boolean isSharedReport() {
    Object b = values[15];
    return b != null && (boolean) b;
  }

  public boolean isDefaultIdentifiers() {
    Object b = values[16];
    return b == null || (boolean) b;
  }

  public String getCustomPackage() {
    Object b = values[17];
    return b != null ? (String) b : "";
  }

  /**
   * 2 未设置，1 开启，0 关闭
   */
  public int getImmMergeReport() {
    Object b = values[18];
    if (b == null) {
      return 2;
    } else {
      return (boolean) b ? 1 : 0;
    }
  }

  public boolean isReportEnableBatteryCharging() {
    Object b = values[19];
    return b != null && (boolean) b;
  }

  public boolean isBatteryChargingOnlyWifi() {
    Object b = values[20];
    return b == null || (boolean) b;
  }

  @Override
  public final String toString() {
    var builder = new StringBuilder();
    builder.append("<");
    var index = 0;
    for (int i = 0; i < values.length; i++) {
      if (values[i] != null) {
        builder.append(index > 0 ? ", " : "");
        builder.append(keyName(i));
        builder.append(":");
        builder.append(resolveValue(i));
        ++index;
      }
    }
    return builder.append(">").toString();
  }

  public boolean isEncryptEnable() {
    Object b = values[21];
    return b != null && (boolean) b;
  }

  public boolean isUseSessionTickets() {
    Object b = values[22];
    return b == null || (boolean) b;
  }

  /**
   * Reads slot 24, the last of the 25 slots the builder allocates; keyName has no name for it.
   */
  public boolean isExtraEnabled() {
    Object b = values[24];
    return b != null && (boolean) b;
  }

  /**
   * Built from the getters, so unset fields appear with their defaults, unlike toString, which
   * leaves them out; identifier values pass through CommonUtils.formatIntWithHex.
   */
  public final String toDebugString() {
    return "<identifiers: " + CommonUtils.formatIntWithHex(getIdentifiers())
        + ", overseaIdentifiers: " + CommonUtils.formatIntWithHex(getOverseaIdentifiers())
        + ", isReportEnable:" + isReportEnable() + ", isOnlyWifiReport:" + isOnlyWifi()
        + ", isReportEnableWhenScreenOff:" + isReportEnableScreenOff()
        + ", isReportEnableWhenSavePower:" + isReportEnableSavePower()
        + ", isReportEnableWhenNetWorkChange:" + isReportEnableNetworkChange()
        + ", isReportEnableWhenBatteryCharging:" + isReportEnableBatteryCharging()
        + ", isBatteryChargingReportOnlyWifi:" + isBatteryChargingOnlyWifi()
        + '>';
  }

  /**
   * There is no fallback between app ids: a URL given through setSingleImmUrl is stored under
   * "phone", so getSingleImmUrl("phone") returns it, while any other app id gets an empty string.
   */
  public String getSingleImmUrl(String appId) {
    return lookupValue(0, appId);
  }

  public String getSingleDelayUrl(String appId) {
    return lookupValue(1, appId);
  }

  public String getTraceImmUrl(String appId) {
    return lookupValue(2, appId);
  }

  public String getTraceDelayUrl(String appId) {
    return lookupValue(3, appId);
  }

  /**
   * Setters are protected and return this, which lets subclasses cast the result to their own type
   * and re-expose the setters publicly.
   */
  public static class ReportConfigBuilder {
    private final Object[] values;

    protected ReportConfigBuilder() {
      // Allocates 25 slots, indices 0 to 24; every index the getters read must stay below this
      // length.
      this.values = new Object[25];
    }

    /**
     * Map slots are rebuilt as new ConcurrentHashMaps, so puts on this builder leave the source
     * config's maps untouched; other slots are copied by reference.
     */
    protected ReportConfigBuilder(ReportConfig src) {
      this.values = Arrays.copyOf(src.values, src.values.length);
      for (int i = 0; i < values.length; i++) {
        if (values[i] instanceof Map) {
          values[i] = new ConcurrentHashMap<>((Map<String, String>) values[i]);
        }
      }
    }

    /**
     * A null or empty appId or url is ignored. The slot's map is created on first use with initial
     * capacity 4, replacing any non-Map value stored there, and a repeated appId overwrites its
     * previous URL.
     */
    private void putValue(int field, String appId, String url) {
      if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(url)) {
        return;
      }

      Object b = values[field];
      Map<String, String> urlMap = null;
      if (b instanceof Map) {
        urlMap = (Map<String, String>) b;
      } else {
        urlMap = new ConcurrentHashMap<>(4);
        values[field] = urlMap;
      }
      urlMap.put(appId, url);
    }

    /**
     * Subclass builders override this publicly so that it returns their own config type.
     */
    protected ReportConfig build() {
      return new ReportConfig(this);
    }

    /**
     * ORs the new bits into what is already stored, so calls accumulate and never clear bits:
     * addIdentifiers(0x1) followed by addIdentifiers(0x4) leaves 0x5.
     */
    protected ReportConfigBuilder addIdentifiers(int identifiers) {
      values[8] = identifiers | (values[8] != null ? (int) values[8] : 0);
      return this;
    }

    protected ReportConfigBuilder setReportEnableNetworkChange(boolean isEnable) {
      values[14] = isEnable;
      return this;
    }

    /**
     * Accumulates bits the same way as addIdentifiers, but in slot 9.
     */
    protected ReportConfigBuilder addOverseaIdentifiers(int overseaIdentifiers) {
      values[9] = overseaIdentifiers | (values[9] != null ? (int) values[9] : 0);
      return this;
    }

    protected ReportConfigBuilder setDefaultIdentifiers(boolean isDefaultIdentifiers) {
      values[16] = isDefaultIdentifiers;
      return this;
    }

    /**
     * Each of the four single-argument URL setters stores under app id "phone" by calling its put
     * method, which dispatches to any subclass override.
     */
    protected ReportConfigBuilder setSingleImmUrl(String singleImmUrl) {
      return putSingleImmUrl("phone", singleImmUrl);
    }

    protected ReportConfigBuilder setSingleDelayUrl(String singleDelayUrl) {
      return putSingleDelayUrl("phone", singleDelayUrl);
    }

    protected ReportConfigBuilder setTraceImmUrl(String traceImmUrl) {
      return putTraceImmUrl("phone", traceImmUrl);
    }

    protected ReportConfigBuilder setTraceDelayUrl(String traceDelayUrl) {
      return putTraceDelayUrl("phone", traceDelayUrl);
    }

    protected ReportConfigBuilder putSingleImmUrl(String appId, String singleImmUrl) {
      putValue(0, appId, singleImmUrl);
      return this;
    }

    protected ReportConfigBuilder putSingleDelayUrl(String appId, String singleDelayUrl) {
      putValue(1, appId, singleDelayUrl);
      return this;
    }

    protected ReportConfigBuilder putTraceImmUrl(String appId, String traceImmUrl) {
      putValue(2, appId, traceImmUrl);
      return this;
    }

    protected ReportConfigBuilder putTraceDelayUrl(String appId, String traceDelayUrl) {
      putValue(3, appId, traceDelayUrl);
      return this;
    }
  }

  /**
   * Deprecated public builder returned by ReportConfig.toBuilder. It re-exposes the protected
   * setters the same way the subclass builders do, but build yields a plain ReportConfig.
   */
  @Deprecated
  public static final class LegacyConfigBuilder extends ReportConfigBuilder {
    @Deprecated
    public LegacyConfigBuilder() {
    }

    @Deprecated
    public LegacyConfigBuilder(ReportConfig src) {
      super(src);
    }

    @Override
    @Deprecated
    public ReportConfig build() {
      return super.build();
    }

    @Override
    @Deprecated
    public ReportConfigBuilder addOverseaIdentifiers(int overseaIdentifiers) {
      return withOverseaIdentifiers(overseaIdentifiers);
    }

    @Override
    @Deprecated
    public ReportConfigBuilder setDefaultIdentifiers(boolean isDefaultIdentifiers) {
      return withDefaultIdentifiers(isDefaultIdentifiers);
    }

    @Override
    @Deprecated
    public ReportConfigBuilder addIdentifiers(int identifiers) {
      return withIdentifiers(identifiers);
    }

    @Override
    @Deprecated
    public ReportConfigBuilder setReportEnableNetworkChange(boolean isEnable) {
      return withReportEnableNetworkChange(isEnable);
    }

    @Override
    @Deprecated
    public ReportConfigBuilder setTraceDelayUrl(String traceDelayUrl) {
      return withTraceDelayUrl(traceDelayUrl);
    }

    @Override
    @Deprecated
    public ReportConfigBuilder setTraceImmUrl(String traceImmUrl) {
      return withTraceImmUrl(traceImmUrl);
    }

    @Override
    @Deprecated
    public ReportConfigBuilder setSingleDelayUrl(String singleDelayUrl) {
      return withSingleDelayUrl(singleDelayUrl);
    }

    @Override
    @Deprecated
    public ReportConfigBuilder setSingleImmUrl(String singleImmUrl) {
      return withSingleImmUrl(singleImmUrl);
    }

    @Override
    @Deprecated
    public ReportConfigBuilder putTraceDelayUrl(String appId, String traceDelayUrl) {
      return withTraceDelayUrl(appId, traceDelayUrl);
    }

    @Override
    @Deprecated
    public ReportConfigBuilder putTraceImmUrl(String appId, String traceImmUrl) {
      return withTraceImmUrl(appId, traceImmUrl);
    }

    @Override
    @Deprecated
    public ReportConfigBuilder putSingleDelayUrl(String appId, String singleDelayUrl) {
      return withSingleDelayUrl(appId, singleDelayUrl);
    }

    @Override
    @Deprecated
    public ReportConfigBuilder putSingleImmUrl(String appId, String singleImmUrl) {
      return withSingleImmUrl(appId, singleImmUrl);
    }

    /**
     * The cast holds because the base method returns this, which here is a LegacyConfigBuilder.
     */
    @Deprecated
    public LegacyConfigBuilder withIdentifiers(int identifiers) {
      return (LegacyConfigBuilder) super.addIdentifiers(identifiers);
    }

    @Deprecated
    public LegacyConfigBuilder withReportEnableNetworkChange(boolean isEnable) {
      return (LegacyConfigBuilder) super.setReportEnableNetworkChange(isEnable);
    }

    @Deprecated
    public LegacyConfigBuilder withOverseaIdentifiers(int overseaIdentifiers) {
      return (LegacyConfigBuilder) super.addOverseaIdentifiers(overseaIdentifiers);
    }

    @Deprecated
    public LegacyConfigBuilder withDefaultIdentifiers(boolean isDefaultIdentifiers) {
      return (LegacyConfigBuilder) super.setDefaultIdentifiers(isDefaultIdentifiers);
    }

    @Deprecated
    public LegacyConfigBuilder withSingleImmUrl(String singleImmUrl) {
      return (LegacyConfigBuilder) super.setSingleImmUrl(singleImmUrl);
    }

    @Deprecated
    public LegacyConfigBuilder withSingleDelayUrl(String singleDelayUrl) {
      return (LegacyConfigBuilder) super.setSingleDelayUrl(singleDelayUrl);
    }

    @Deprecated
    public LegacyConfigBuilder withTraceImmUrl(String traceImmUrl) {
      return (LegacyConfigBuilder) super.setTraceImmUrl(traceImmUrl);
    }

    @Deprecated
    public LegacyConfigBuilder withTraceDelayUrl(String traceDelayUrl) {
      return (LegacyConfigBuilder) super.setTraceDelayUrl(traceDelayUrl);
    }

    @Deprecated
    public LegacyConfigBuilder withSingleImmUrl(String appId, String singleImmUrl) {
      return (LegacyConfigBuilder) super.putSingleImmUrl(appId, singleImmUrl);
    }

    @Deprecated
    public LegacyConfigBuilder withSingleDelayUrl(String appId, String singleDelayUrl) {
      return (LegacyConfigBuilder) super.putSingleDelayUrl(appId, singleDelayUrl);
    }

    @Deprecated
    public LegacyConfigBuilder withTraceImmUrl(String appId, String traceImmUrl) {
      return (LegacyConfigBuilder) super.putTraceImmUrl(appId, traceImmUrl);
    }

    @Deprecated
    public LegacyConfigBuilder withTraceDelayUrl(String appId, String traceDelayUrl) {
      return (LegacyConfigBuilder) super.putTraceDelayUrl(appId, traceDelayUrl);
    }

  }
}

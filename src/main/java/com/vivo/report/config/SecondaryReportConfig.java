/*
 * Subclass of ReportConfig whose builder makes only two setters public: one for the network-change
 * flag and one for default identifiers. Each returns SecondaryConfigBuilder for chaining. The
 * other base setters remain protected. build returns a SecondaryReportConfig through
 * buildSecondary, the only caller of the private constructor.
 */
package com.vivo.report.config;

public final class SecondaryReportConfig extends ReportConfig {

  @Override
  public ReportConfigBuilder toBuilder() {
    // Returns a builder seeded with a copy of this config's values, its URL maps copied too.
    return newBuilder();
  }

  private SecondaryReportConfig(SecondaryConfigBuilder builder) {
    super(builder);
  }

  public SecondaryConfigBuilder newBuilder() {
    return new SecondaryConfigBuilder(this);
  }

  /**
   * The base setter overrides forward to the with methods, whose super calls reach the base
   * bodies, so both names update slots 14 and 16 identically.
   */
  public static final class SecondaryConfigBuilder extends ReportConfig.ReportConfigBuilder {

    public SecondaryConfigBuilder() {
    }

    public SecondaryConfigBuilder(SecondaryReportConfig config) {
      super(config);
    }

    public SecondaryReportConfig buildSecondary() {
      return new SecondaryReportConfig(this);
    }

    public SecondaryConfigBuilder withReportEnableNetworkChange(boolean isEnable) {
      return (SecondaryConfigBuilder) super.setReportEnableNetworkChange(isEnable);
    }

    public SecondaryConfigBuilder withDefaultIdentifiers(boolean isDefaultIdentifiers) {
      return (SecondaryConfigBuilder) super.setDefaultIdentifiers(isDefaultIdentifiers);
    }

    @Override
    public ReportConfig build() {
      return buildSecondary();
    }

    @Override
    public ReportConfigBuilder setDefaultIdentifiers(boolean isDefaultIdentifiers) {
      return withDefaultIdentifiers(isDefaultIdentifiers);
    }

    @Override
    public ReportConfigBuilder setReportEnableNetworkChange(boolean isEnable) {
      return withReportEnableNetworkChange(isEnable);
    }

  }
}

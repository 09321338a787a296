/*
 * Subclass of ReportConfig whose nested builder turns the base builder's protected setters into
 * public fluent with methods that return PrimaryConfigBuilder, so call chains keep the subtype.
 * Each with method calls the base implementation through super, and each overridden base setter
 * forwards to its with twin, so either name ends in the same base slot update. The constructor is
 * private, so buildPrimary, and build through it, is the only path to an instance. toBuilder and
 * toPrimaryBuilder lead back from a config to a builder.
 */
package com.vivo.report.config;

public final class PrimaryReportConfig extends ReportConfig {

  @Override
  public ReportConfigBuilder toBuilder() {
    // Returns a builder seeded with a copy of this config's values, its URL maps copied too.
    return toPrimaryBuilder();
  }

  /**
   * Private, so instances come only from PrimaryConfigBuilder.buildPrimary; the base constructor
   * copies the builder's slot array.
   */
  private PrimaryReportConfig(PrimaryConfigBuilder builder) {
    super(builder);
  }

  public PrimaryConfigBuilder toPrimaryBuilder() {
    return new PrimaryConfigBuilder(this);
  }

  /**
   * Builder whose public methods stand in for the base builder's protected ones; the casts to
   * PrimaryConfigBuilder hold because every base setter returns this.
   */
  public static final class PrimaryConfigBuilder extends ReportConfig.ReportConfigBuilder {
    public PrimaryConfigBuilder() {
    }

    public PrimaryConfigBuilder(PrimaryReportConfig config) {
      super(config);
    }

    /**
     * Each call yields a new config holding a copy of the builder's slot array as it stands at
     * that moment.
     */
    public PrimaryReportConfig buildPrimary() {
      return new PrimaryReportConfig(this);
    }

    public PrimaryConfigBuilder withIdentifiers(int identifiers) {
      // super is needed here because addIdentifiers below is overridden to call this method; the
      // super call reaches the base body and ends the cycle. The base ORs the bits into any
      // identifiers already stored.
      return (PrimaryConfigBuilder) super.addIdentifiers(identifiers);
    }

    public PrimaryConfigBuilder withReportEnableNetworkChange(boolean isEnable) {
      return (PrimaryConfigBuilder) super.setReportEnableNetworkChange(isEnable);
    }

    public PrimaryConfigBuilder withOverseaIdentifiers(int overseaIdentifiers) {
      return (PrimaryConfigBuilder) super.addOverseaIdentifiers(overseaIdentifiers);
    }

    public PrimaryConfigBuilder withDefaultIdentifiers(boolean isDefaultIdentifiers) {
      return (PrimaryConfigBuilder) super.setDefaultIdentifiers(isDefaultIdentifiers);
    }

    /**
     * Stores the URL under app id "phone": the base setter calls putSingleImmUrl, which dispatches
     * to the override below and from there to withSingleImmUrl(appId, url).
     */
    public PrimaryConfigBuilder withSingleImmUrl(String singleImmUrl) {
      return (PrimaryConfigBuilder) super.setSingleImmUrl(singleImmUrl);
    }

    public PrimaryConfigBuilder withSingleDelayUrl(String singleDelayUrl) {
      return (PrimaryConfigBuilder) super.setSingleDelayUrl(singleDelayUrl);
    }

    public PrimaryConfigBuilder withTraceImmUrl(String traceImmUrl) {
      return (PrimaryConfigBuilder) super.setTraceImmUrl(traceImmUrl);
    }

    public PrimaryConfigBuilder withTraceDelayUrl(String traceDelayUrl) {
      return (PrimaryConfigBuilder) super.setTraceDelayUrl(traceDelayUrl);
    }

    /**
     * A null or empty app id or URL is dropped without effect, and a repeated app id replaces its
     * earlier URL.
     */
    public PrimaryConfigBuilder withSingleImmUrl(String appId, String singleImmUrl) {
      return (PrimaryConfigBuilder) super.putSingleImmUrl(appId, singleImmUrl);
    }

    public PrimaryConfigBuilder withSingleDelayUrl(String appId, String singleDelayUrl) {
      return (PrimaryConfigBuilder) super.putSingleDelayUrl(appId, singleDelayUrl);
    }

    public PrimaryConfigBuilder withTraceImmUrl(String appId, String traceImmUrl) {
      return (PrimaryConfigBuilder) super.putTraceImmUrl(appId, traceImmUrl);
    }

    public PrimaryConfigBuilder withTraceDelayUrl(String appId, String traceDelayUrl) {
      return (PrimaryConfigBuilder) super.putTraceDelayUrl(appId, traceDelayUrl);
    }

    @Override
    public ReportConfig build() {
      return buildPrimary();
    }

    @Override
    public ReportConfigBuilder addOverseaIdentifiers(int overseaIdentifiers) {
      return withOverseaIdentifiers(overseaIdentifiers);
    }

    @Override
    public ReportConfigBuilder setDefaultIdentifiers(boolean isDefaultIdentifiers) {
      return withDefaultIdentifiers(isDefaultIdentifiers);
    }

    @Override
    public ReportConfigBuilder addIdentifiers(int identifiers) {
      return withIdentifiers(identifiers);
    }

    @Override
    public ReportConfigBuilder setReportEnableNetworkChange(boolean isEnable) {
      return withReportEnableNetworkChange(isEnable);
    }

    @Override
    public ReportConfigBuilder setTraceDelayUrl(String traceDelayUrl) {
      return withTraceDelayUrl(traceDelayUrl);
    }

    @Override
    public ReportConfigBuilder setTraceImmUrl(String traceImmUrl) {
      return withTraceImmUrl(traceImmUrl);
    }

    @Override
    public ReportConfigBuilder setSingleDelayUrl(String singleDelayUrl) {
      return withSingleDelayUrl(singleDelayUrl);
    }

    @Override
    public ReportConfigBuilder setSingleImmUrl(String singleImmUrl) {
      return withSingleImmUrl(singleImmUrl);
    }

    @Override
    public ReportConfigBuilder putTraceDelayUrl(String appId, String traceDelayUrl) {
      return withTraceDelayUrl(appId, traceDelayUrl);
    }

    @Override
    public ReportConfigBuilder putTraceImmUrl(String appId, String traceImmUrl) {
      return withTraceImmUrl(appId, traceImmUrl);
    }

    @Override
    public ReportConfigBuilder putSingleDelayUrl(String appId, String singleDelayUrl) {
      return withSingleDelayUrl(appId, singleDelayUrl);
    }

    @Override
    public ReportConfigBuilder putSingleImmUrl(String appId, String singleImmUrl) {
      return withSingleImmUrl(appId, singleImmUrl);
    }

  }
}

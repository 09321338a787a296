package com.vivo.webturbo.util;

import java.util.Locale;

/**
 * The device's default locale: state code and country code are its region, language code its
 * language.
 */
public class LocaleInfo {
    private static final LocaleInfo INSTANCE = new LocaleInfo();

    public static LocaleInfo getInstance() {
        return INSTANCE;
    }

    public String getStateCode() {
        return Locale.getDefault().getCountry();
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}

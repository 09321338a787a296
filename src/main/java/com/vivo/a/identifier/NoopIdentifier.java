/*
 * Provider that reports no support, does no work in init and returns an empty string for every
 * identifier, so callers get the same values as a gated-off provider.
 */
package com.vivo.a.identifier;

import android.content.Context;

class NoopIdentifier implements IdentifierProvider {
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean init(Context context) {
        return false;
    }

    @Override
    public String getOaid() {
        return "";
    }

    @Override
    public String getVaid() {
        return "";
    }

    @Override
    public String getAaid() {
        return "";
    }

    @Override
    public String getUdid() {
        return "";
    }

    @Override
    public String getExtraId() {
        return "";
    }
}

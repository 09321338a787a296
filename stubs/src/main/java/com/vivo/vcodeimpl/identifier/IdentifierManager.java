package com.vivo.vcodeimpl.identifier;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * Custom device identifiers would go with uploads, which are not here: they are dropped.
 */
public final class IdentifierManager {
    private static final IdentifierManager INSTANCE = new IdentifierManager();

    public static IdentifierManager getInstance() {
        return INSTANCE;
    }

    public void setCustomIdentifier(boolean custom, String oaid, String udidPrimaryId, String udidVersion,
                                    String udidSecondaryId, String vaid) { }
}

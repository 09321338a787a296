/*
 * Wraps the platform IdentifierManager behind IdentifierProvider. Each device identifier is
 * fetched lazily and cached in a field. A caller sets the Context first through setContext, since
 * every lookup passes that field to IdentifierManager. The limited flag, fixed at construction,
 * splits the behaviour. When true, isSupported reports true without asking, and only the guid is
 * fetched while oaid, vaid, aaid and udid stay empty. When false, those four are fetched and guid
 * is not. Any Throwable from the manager is logged and swallowed, and each getter returns an empty
 * string rather than null.
 */
package com.vivo.a.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.identifier.IdentifierManager;

class VivoIdentifier implements IdentifierProvider {
     /**
      * Cached result of IdentifierManager.isSupported; once true it is never queried again, while
      * false is re-queried on every call.
      */
     private boolean supported;
     private String oaid;
     private String vaid;
     private String aaid;
     private String udid;
     private String guid;
     private final boolean limited;
     /**
      * Null until setContext runs; getters called before that pass null to IdentifierManager.
      */
     private Context context;

    VivoIdentifier(boolean limited) {
        this.limited = limited;
    }

    @Override
    public boolean isSupported() {
        if (limited) {
            // Limited mode reports support without consulting IdentifierManager or the context.
            return true;
        }

        try {
            if (!supported) {
                supported = IdentifierManager.isSupported(context);
            }
        } catch (Throwable throwable) {
            // Debug builds log the full stack trace; otherwise only the exception message is
            // logged.
            if (com.vivo.analytics.base.log.Logger.DEBUG) {
                com.vivo.analytics.base.log.Logger.error("VivoIdentifier", "InIdentifier isSupported call exception:", throwable);
            } else {
                com.vivo.analytics.base.log.Logger.error("VivoIdentifier", "InIdentifier isSupported call exception:" + throwable.getMessage());
            }
        }

        return supported;
    }

    @Override
    public boolean setContext(Context context) {
        this.context = context;

        return true;
    }

    @Override
    public String getOaid() {
        if (!limited) {
            // Only a null or empty cache triggers a lookup, so a failed or empty result is retried
            // on the next call while a non-empty one is kept for the object's lifetime.
            if (TextUtils.isEmpty(oaid)) {
                try {
                    oaid = IdentifierManager.getOAID(context);
                } catch (Throwable throwable) {
                    if (com.vivo.analytics.base.log.Logger.DEBUG) {
                        com.vivo.analytics.base.log.Logger.error("VivoIdentifier", "InIdentifier getOAID call exception", throwable);
                    } else {
                        com.vivo.analytics.base.log.Logger.error("VivoIdentifier", "InIdentifier getOAID call exception: " + throwable.getMessage());
                    }
                }
            }
        }

        // Normalises null to an empty string without writing it back, so the field itself can stay
        // null.
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    @Override
    public String getVaid() {
        if (!limited) {
            if (TextUtils.isEmpty(vaid)) {
                try {
                    vaid = IdentifierManager.getVAID(context);
                } catch (Throwable throwable) {
                    if (com.vivo.analytics.base.log.Logger.DEBUG) {
                        com.vivo.analytics.base.log.Logger.error("VivoIdentifier", "InIdentifier getVAID call exception", throwable);
                    } else {
                        com.vivo.analytics.base.log.Logger.error("VivoIdentifier", "InIdentifier getVAID call exception:" + throwable.getMessage());
                    }
                }
            }
        }

        return TextUtils.isEmpty(vaid) ? "" : vaid;
    }

    @Override
    public String getAaid() {
        if (!limited) {
            if (TextUtils.isEmpty(aaid)) {
                try {
                    aaid = IdentifierManager.getAAID(context);
                } catch (Throwable throwable) {
                    if (com.vivo.analytics.base.log.Logger.DEBUG) {
                        com.vivo.analytics.base.log.Logger.error("VivoIdentifier", "InIdentifier getAAID call exception", throwable);
                    } else {
                        com.vivo.analytics.base.log.Logger.error("VivoIdentifier", "InIdentifier getAAID call exception:" + throwable.getMessage());
                    }
                }
            }
        }

        return TextUtils.isEmpty(aaid) ? "" : aaid;
    }

    @Override
    public String getUdid() {
       if(!limited){
           if (TextUtils.isEmpty(udid)) {
               try {
                   udid = IdentifierManager.getUDID(context);
               } catch (Throwable throwable) {
                   if (com.vivo.analytics.base.log.Logger.DEBUG) {
                       com.vivo.analytics.base.log.Logger.error("VivoIdentifier", "InIdentifier getUDID call exception:",
                               throwable);
                   } else {
                       com.vivo.analytics.base.log.Logger.error("VivoIdentifier", "InIdentifier getUDID call exception:" + throwable.getMessage());
                   }
               }
           }
       }

       // Unlike the other getters, the empty-string fallback is stored back into udid; since
       // isEmpty treats "" like null, the next call still retries the lookup.
       udid = TextUtils.isEmpty(udid) ? "" : udid;

        return udid;
    }

    @Override
    public String getGuid() {
        // The condition is the reverse of the other getters: guid is requested only in limited
        // mode, so with limited false this always returns "".
        if (limited) {
            if (TextUtils.isEmpty(guid)) {
                try {
                    guid = IdentifierManager.getGUID(context);
                } catch (Throwable throwable) {
                    if (com.vivo.analytics.base.log.Logger.DEBUG) {
                        com.vivo.analytics.base.log.Logger.error("VivoIdentifier", "InIdentifier getUDID call exception:",
                                throwable);
                    } else {
                        com.vivo.analytics.base.log.Logger.error("VivoIdentifier", "InIdentifier getUDID call exception:" + throwable.getMessage());
                    }
                }
            }
        }

        return TextUtils.isEmpty(guid) ? "" : guid;
    }
}

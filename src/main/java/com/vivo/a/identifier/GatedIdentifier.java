/*
 * Reads device identifiers (OAID, VAID, AAID, UDID) from an external MSA SDK, loading every SDK
 * class by name so that a missing SDK shows up as a caught exception. The outer class gates on the
 * Android API level and on the SDK's JLibrary class, calls its InitEntry, and then hands off to
 * the nested ReflectiveMsaIdentifier. That nested class starts the SDK with a dynamic proxy as its
 * listener. Its getters block on a one-shot latch until the SDK's OnSupport callback supplies a
 * supplier object or until init fails. init must run before the getters, and until then every
 * outer getter returns an empty string.
 */
package com.vivo.a.identifier;

import android.content.Context;
import android.os.Build;

import com.vivo.analytics.core.log.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class GatedIdentifier implements IdentifierProvider {
    private final IdentifierProvider delegate;
    /**
     * Set only by init, and false before init, below minSdkVersion, or when JLibrary is absent;
     * every getter checks it before touching the delegate.
     */
    private boolean supported;

    /**
     * Public and mutable, and read on each init call, so a change here affects only later inits.
     */
    public static int minSdkVersion = 23;

    GatedIdentifier(int timeout) {
        // timeout is the number of seconds the delegate's getters may wait for the SDK callback.
        delegate = new ReflectiveMsaIdentifier(timeout);
    }

    @Override
    public boolean isSupported() {
        // Both must hold: the gate passed in init and the SDK's own isSupported reports true. The
        // second check may block up to the timeout inside the delegate, and the short-circuit
        // skips it when the gate is closed.
        return supported && delegate.isSupported();
    }


    @Override
    public boolean init(Context context) {
        boolean done = false;
        // Recomputed on every call, so a repeated init resets the gate; e.g. with minSdkVersion
        // 23, a device on API 22 returns false here and never touches the SDK.
        supported = (Build.VERSION.SDK_INT >= minSdkVersion);
        if (supported) {
            Class<?> clientClass;
            try {
                // Presence check for the SDK; a missing class sends control to the branch below
                // that turns the gate off.
                clientClass = Class.forName("com.bun.miitmdid.core.JLibrary");
            } catch (Exception e) {
                Logger.error("MSAIdentifier", "MSAIdentifier JLibrary class not found");
                clientClass = null;
            }

            if (clientClass != null) {
                try {
                    Method method = clientClass.getMethod("InitEntry", Context.class);
                    // Static call with a null receiver; any failure, including one thrown inside
                    // InitEntry, is only logged, and the delegate is still initialised.
                    method.invoke(null, context);
                } catch (Throwable e) {
                    if (Logger.isDebug) {
                        Logger.error("MSAIdentifier", "com.bun.miitmdid.core.JLibrary.InitEntry", e);
                    } else {
                        Logger.error("MSAIdentifier", "com.bun.miitmdid.core.JLibrary.InitEntry:" + e.getMessage());
                    }
                }
                // The result is the delegate's, true only when the SDK accepted the init request.
                done = delegate.init(context);
            } else {
                // Without JLibrary the delegate is never initialised and its latch is never
                // released; keeping supported false stops the getters from reaching the delegate
                // and blocking on it.
                supported = false;
            }
        }
        return done;
    }

    @Override
    public String getOaid() {
        // Empty string rather than null when gated off, the same value NoopIdentifier returns.
        return supported ? delegate.getOaid() : "";
    }

    @Override
    public String getVaid() {
        return supported ? delegate.getVaid() : "";
    }

    @Override
    public String getAaid() {
        return supported ? delegate.getAaid() : "";
    }

    @Override
    public String getUdid() {
        return supported ? delegate.getUdid() : "";
    }

    @Override
    public String getExtraId() {
        return supported ? delegate.getExtraId() : "";
    }

    /**
     * Talks to the MSA SDK only through reflection: init registers a proxy listener, and the SDK
     * later calls OnSupport, which stores the supplier object and releases initLatch. Its own
     * supported field means no more waiting is needed. It is set when the callback arrives or when
     * init fails, and while it is false each getter first waits on the latch.
     */
    static class ReflectiveMsaIdentifier implements IdentifierProvider {
        /**
         * One-shot gate released either by the OnSupport callback or by a failed init; once it is
         * at zero, every await returns at once.
         */
        private final CountDownLatch initLatch = new CountDownLatch(1);
        private final int timeoutSeconds;
        /**
         * Object the SDK passes to OnSupport; it stays null if the callback never comes, and the
         * getters then return empty values.
         */
        private Object supplierInstance;
        /**
         * Loaded in init; the handler uses it to recognise the supplier argument and the getters
         * use it to look up methods, so init must run first.
         */
        private Class<?> supplierClass;
        private boolean supported;

        ReflectiveMsaIdentifier(int timeout) {
            timeoutSeconds = timeout;
        }

        @Override
        public boolean isSupported() {
            if (!supported) {
                // Waits up to timeoutSeconds for the callback; on timeout it carries on, and with
                // no supplier yet the result is false.
                checkIsReady();
            }
            boolean isSupport = false;
            try {
                if (supplierInstance != null) {
                    Method method = supplierClass.getMethod("isSupported");
                    isSupport = (boolean) method.invoke(supplierInstance);
                }
            } catch (Throwable e) {
                if (Logger.isDebug) {
                    Logger.error("MSAIdentifier", "MSA isSupported", e);
                } else {
                    Logger.error("MSAIdentifier", "MSA isSupported Exception:" + e.getMessage());
                }
            }
            return isSupport;
        }

        @Override
        public boolean init(Context context) {
            // Stays -1 when any reflective step throws, and the check below then counts that as
            // failure.
            int result = -1;
            try {
                if (Logger.isDebug) {
                    Logger.debug("MSAIdentifier", "init mas sdk");
                }
                supplierClass = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                Class<?> clientClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                Class<?> callBackClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                InvocationHandler handler = new SupportCallbackHandler();
                Method method = clientClass.getMethod("InitSdk", Context.class, boolean.class, callBackClass);

                // A dynamic proxy implements the SDK's listener interface without compiling
                // against it; every call on the proxy goes to SupportCallbackHandler.
                Object proxy = Proxy.newProxyInstance(
                        SupportCallbackHandler.class.getClassLoader(), new Class<?>[]{callBackClass}, handler);
                // The boolean argument is passed as true, and the returned int code decides
                // success.
                result = (int) method.invoke(null, context, true, proxy);

            } catch (Throwable e) {
                Logger.error("MSAIdentifier", e.toString());
            }
            if (Logger.isDebug) {
                Logger.debug("MSAIdentifier", "init mas code: " + result);
            }
            // Only these two codes count as accepted; any other code, including -1, is a failure.
            boolean done = result == 0 || result == 1008614;
            if (!done) {
                // No callback is expected after a failure, so releasing the latch and setting
                // supported lets getters return empty values at once. After a successful init this
                // stays false until OnSupport arrives, and if the callback never comes, every
                // getter call waits the full timeout.
                supported = true;
                initLatch.countDown();
            }
            return done;
        }

        @Override
        public String getOaid() {
            if (!supported) {
                checkIsReady();
            }
            String oaid = "";
            try {
                if (supplierInstance != null) {
                    // The method is looked up by name on every call; a missing method or a
                    // non-String result is caught and logged, and the result stays "".
                    Method method = supplierClass.getMethod("getOAID");
                    oaid = (String) method.invoke(supplierInstance);
                }
            } catch (Throwable e) {
                if (Logger.isDebug) {
                    Logger.error("MSAIdentifier", "MSA getOAID:", e);
                } else {
                    Logger.error("MSAIdentifier", "MSA getOAID Exception:" + e.getMessage());
                }
            }
            return oaid;
        }

        @Override
        public String getVaid() {
            if (!supported) {
                checkIsReady();
            }
            String vaid = "";
            try {
                if (supplierInstance != null) {
                    Method method = supplierClass.getMethod("getVAID");
                    vaid = (String) method.invoke(supplierInstance);
                }
            } catch (Throwable e) {
                if (Logger.isDebug) {
                    Logger.error("MSAIdentifier", "MSA getVAID:", e);
                } else {
                    Logger.error("MSAIdentifier", "MSA getVAID Exception:" + e.getMessage());
                }
            }
            return vaid;
        }

        @Override
        public String getAaid() {
            if (!supported) {
                checkIsReady();
            }
            String aaid = "";
            try {
                if (supplierInstance != null) {
                    Method method = supplierClass.getMethod("getAAID");
                    aaid = (String) method.invoke(supplierInstance);
                }
            } catch (Throwable e) {
                if (Logger.isDebug) {
                    Logger.error("MSAIdentifier", "MSA getAAID:", e);
                } else {
                    Logger.error("MSAIdentifier", "MSA getAAID Exception: " + e.getMessage());
                }
            }
            return aaid;
        }

        @Override
        public String getUdid() {
            if (!supported) {
                checkIsReady();
            }
            String udid = "";
            try {
                if (supplierInstance != null) {
                    Method method = supplierClass.getMethod("getUDID");
                    udid = (String) method.invoke(supplierInstance);
                }
            } catch (Throwable e) {
                if (Logger.isDebug) {
                    Logger.error("MSAIdentifier", "MSA getUDID:", e);
                } else {
                    Logger.error("MSAIdentifier", "MSA getUDID Exception: " + e.getMessage());
                }
            }
            return udid;
        }

        @Override
        public String getExtraId() {
            // Always empty; the SDK is never asked for this value.
            return "";
        }

        private void checkIsReady() {

            if (Logger.isDebug) {
                Logger.debug("MSAIdentifier", "checkIsReady()");
            }
            try {
                // The boolean result of await is ignored, so a timeout and a release look the same
                // to the caller; an interrupt is only logged.
                initLatch.await(timeoutSeconds, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                if (Logger.isDebug) {
                    Logger.error("MSAIdentifier", "await timeout! ", e);
                } else {
                    Logger.error("MSAIdentifier", "await timeout! " + e.getMessage());
                }
            }
        }

        class SupportCallbackHandler implements InvocationHandler {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Calls to any other listener method are answered with null.
                if (method.getName().equals("OnSupport")) {
                    Boolean supported;
                    // Arguments are matched by runtime type, not by position: nulls are skipped,
                    // and an argument whose class is the loaded IdSupplier class or a subtype of
                    // it becomes the supplier.
                    for (int i = 0; i < args.length; ++i) {
                        if (args[i] == null) {
                            continue;
                        }
                        if (args[i].getClass().getName().equalsIgnoreCase("java.lang.Boolean")) {
                            supported = (Boolean) args[i];
                        } else if (supplierClass.isAssignableFrom(args[i].getClass())) {
                            supplierInstance = args[i];
                        }
                    }
                    // supplierInstance is assigned before countDown, and CountDownLatch makes
                    // actions before countDown visible to threads returning from await, so
                    // released getters see the supplier.
                    initLatch.countDown();
                    ReflectiveMsaIdentifier.this.supported = true;
                }

                return null;
            }
        }
    }

}

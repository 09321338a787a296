/*
 * Wraps an SSLSocketFactory around an SSLContext that uses the platform's default trust managers.
 * It can attach a disk-backed SSL session cache and delegates every socket creation to that
 * context's factory. Each created socket passes through configureSocket, which turns on session
 * tickets when enabled: through the public SSLSockets API on Android 10 and later, and through
 * reflection before that. If the context cannot be built, the system default factory is used
 * without the cache setup. Failures in context, trust-manager, cache and ticket setup are logged
 * and absorbed.
 */
package com.vivo.a.a.http;

import android.content.Context;
import android.net.SSLSessionCache;
import android.net.ssl.SSLSockets;
import android.os.Build;

import com.vivo.analytics.core.log.Logger;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * True only when both the constructor flag and Logger.DEBUG are set; it gates the per-socket
     * failure logs.
     */
    private final boolean debug;
    private final SSLSocketFactory delegate;
    /**
     * Read by configureSocket for every socket this factory returns.
     */
    private final boolean useSessionTickets;
    @Deprecated
    private static final String[] TLS_PROTOCOLS = {"TLSv1.2", "TLSv1.1"};

    public static SSLSocketFactory create(Context context, boolean debug) {
        // Always enables both session tickets and the disk session cache.
        return new TlsSocketFactory(context, true, true, debug);
    }

    public TlsSocketFactory(Context context, boolean useSessionTickets, boolean sessionCache, boolean debug) {
        this.useSessionTickets = useSessionTickets;
        this.debug = debug && Logger.DEBUG;
        SSLContext sslContext = null;
        try {
            SSLContext instance = SSLContext.getInstance("SSL");
            // A null key manager array means no client certificate is offered, and a null
            // SecureRandom picks the default source. If createTrustManagers returns null, the
            // installed default trust managers are used.
            instance.init(null, createTrustManagers(), null);
            sslContext = instance;
        } catch (Throwable e) {
            if (Logger.DEBUG) {
                Logger.error("SSLSocketFactory", "SSLContext Exception:", e);
            } else {
                Logger.error("SSLSocketFactory", "SSLContext Exception: " + e.getMessage());
            }
        }
        if (sslContext != null) {
            // The install-failure message depends on the raw debug argument, not this.debug, so it
            // is logged even when Logger.DEBUG is off.
            if (sessionCache && context != null && !installSessionCache(createSessionCache(context), sslContext) && debug) {
                Logger.error("SSLSocketFactory", "install() invoke failed!!!");
            }
            SSLSessionContext sessionContext = sslContext.getClientSessionContext();
            if (sessionContext != null) {
                // Limits the in-memory client session cache to a single entry.
                sessionContext.setSessionCacheSize(1);
            }
            this.delegate = sslContext.getSocketFactory();
            return;
        }
        // Fallback when the context could not be built: no session cache is installed and no cache
        // size is set, but sockets still get ticket configuration.
        this.delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return configureSocket(this.delegate.createSocket(s, host, port, autoClose));
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    private TrustManager[] createTrustManagers() {
        TrustManagerFactory trustManagerFactory = null;
        try {
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
        } catch (Throwable e) {
            if (Logger.DEBUG) {
                Logger.error("SSLSocketFactory", "TrustManagerFactory Exception:", e);
            } else {
                Logger.error("SSLSocketFactory", "TrustManagerFactory Exception: " + e.getMessage());
            }
            trustManagerFactory = null;
        }
        return trustManagerFactory != null ? trustManagerFactory.getTrustManagers() : null;
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(String host, int port) throws IOException {
        return configureSocket(this.delegate.createSocket(host, port));
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return configureSocket(this.delegate.createSocket(host, port, localHost, localPort));
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return configureSocket(this.delegate.createSocket(host, port));
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return configureSocket(this.delegate.createSocket(address, port, localAddress, localPort));
    }

    // Calls the hidden static SSLSessionCache.install(SSLSessionCache, SSLContext) via reflection.
    private boolean installSessionCache(SSLSessionCache cache, SSLContext sslContext) {
        Class<?> clazz = cache.getClass();
        try {
            // The receiver is null because install is static. A missing method, an access error or
            // an exception inside the call all end in a false return.
            clazz.getMethod("install", SSLSessionCache.class, SSLContext.class).invoke(null, cache, sslContext);
            return true;
        } catch (Throwable e) {
            if (this.debug) {
                Logger.error("SSLSocketFactory", "install Exception", e);
                return false;
            }
            return false;
        }
    }

    private SSLSessionCache createSessionCache(Context context) {
        try {
            // Stores sessions in an "sslCache" folder under the app cache directory. If that fails
            // with IOException, the Context-based constructor chooses its own location.
            return new SSLSessionCache(new File(context.getCacheDir(), "sslCache"));
        } catch (IOException e) {
            return new SSLSessionCache(context);
        }
    }

    private Socket configureSocket(Socket socket) {
        if (this.useSessionTickets && (socket instanceof SSLSocket)) {
            // Below API 29 the setter is looked up by reflection on the concrete socket class.
            // From API 29 the public SSLSockets call is used. Sockets that are not SSLSockets are
            // returned untouched.
            boolean success = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? setUseSessionTickets(socket) : setSessionTickets((SSLSocket) socket);
            if (!success && this.debug) {
                Logger.error("SSLSocketFactory", "setUseSessionTickets() invoke failed!!!");
            }
        }
        return socket;
    }

    private boolean setUseSessionTickets(Object socket) {
        Class<?> clazz = socket.getClass();
        try {
            // getMethod finds only public methods, so a socket class without a public
            // setUseSessionTickets(boolean) yields false.
            clazz.getMethod("setUseSessionTickets", Boolean.TYPE).invoke(socket, true);
            return true;
        } catch (Throwable e) {
            if (this.debug) {
                Logger.debug("SSLSocketFactory", "setUseSessionTickets()", e);
            }
            return false;
        }
    }

    private boolean setSessionTickets(SSLSocket socket) {
        try {
            // Any throwable, such as a socket type the platform helper does not support, is caught
            // and turned into a false return.
            SSLSockets.setUseSessionTickets(socket, true);
            return true;
        } catch (Throwable e) {
            if (this.debug) {
                Logger.debug("SSLSocketFactory", "setUseSessionTickets()", e);
                return false;
            }
            return false;
        }
    }
}

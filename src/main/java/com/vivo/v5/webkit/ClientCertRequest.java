/*
 * Abstract view of a server's pending request for a client certificate. Callers read the accepted
 * key types, the accepted issuers, the host and the port, then answer with proceed, ignore or
 * cancel.
 */
package com.vivo.v5.webkit;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * A server's request for a client certificate.
 */
public abstract class ClientCertRequest {

    public abstract String[] getKeyTypes();

    public abstract Principal[] getPrincipals();

    public abstract String getHost();

    public abstract int getPort();

    /**
     * Answers the request with a private key and the certificate chain that goes with it.
     */
    public abstract void proceed(PrivateKey privateKey, X509Certificate[] chain);

    public abstract void ignore();

    public abstract void cancel();
}

/*
 * Contract for answering a server's request for a client certificate: four getters describe the
 * host, port, accepted key types and issuers, while proceed, ignore and cancel give the reply.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

/**
 * 接口申请获取证书
 *
 */
public interface IClientCertRequest {


    @InvokeHook(0)
    String getHost();


    @InvokeHook(0)
    String[] getKeyTypes();

    @InvokeHook(0)
    int getPort();

    @InvokeHook(0)
    java.security.Principal[] getPrincipals();

    @InvokeHook(0)
    void ignore();

    /**
     * Takes the private key and its X.509 chain as two separate arguments in one call.
     */
    @InvokeHook(0)
    void proceed(java.security.PrivateKey privateKey,
                 java.security.cert.X509Certificate[] chain);

    @InvokeHook(0)
    void cancel();
}

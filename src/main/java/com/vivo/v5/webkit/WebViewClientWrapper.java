/*
 * Adapts the engine's IWebViewClient callbacks to an app-supplied WebViewClient. Every callback
 * ignores the IWebView argument it receives and hands the client the WebView stored at
 * construction instead. When no client is set, boolean callbacks answer false, the two
 * value-returning callbacks answer null, and the rest do nothing. Interface-typed arguments such
 * as requests, SSL handlers and certificate requests are wrapped in anonymous adapters that read
 * from the engine object on each call and null-check it. A response the client returns is copied
 * field by field back into an engine response.
 */
package com.vivo.v5.webkit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.vivo.v5.common.service.MethodVisibility;
import com.vivo.v5.interfaces.IClientCertRequest;
import com.vivo.v5.interfaces.IHttpAuthHandler;
import com.vivo.v5.interfaces.ISslErrorHandler;
import com.vivo.v5.interfaces.IWebResourceError;
import com.vivo.v5.interfaces.IWebResourceRequest;
import com.vivo.v5.interfaces.IWebResourceResponse;
import com.vivo.v5.interfaces.IWebView;
import com.vivo.v5.interfaces.IWebViewClient;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

final class WebViewClientWrapper implements IWebViewClient {
    /**
     * May be null, so every callback checks it before delegating.
     */
    private WebViewClient client;
    /**
     * Passed to the client in place of the IWebView argument of each callback, so the client
     * always sees this WebView type.
     */
    private WebView webView;

    /**
     * Stores both references as given without null checks; a null client turns every callback into
     * its default answer.
     */
    WebViewClientWrapper(WebViewClient client, WebView webView) {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(IWebView webView, final String url) {
        // With no client, false is the answer given to the engine.
        return client != null ? client.shouldOverrideUrlLoading(this.webView, url) : false;
    }

    @Override
    public final void onPageStarted(IWebView webView, final String url, final Bitmap favicon) {
        if (client != null) {
            client.onPageStarted(this.webView, url, favicon);
        }
    }

    @Override
    public final void onPageFinished(IWebView webView, final String url) {
        if (client != null) {
            client.onPageFinished(this.webView, url);
        }
    }

    @Override
    public final void onLoadResource(IWebView webView, final String url) {
        if (client != null) {
            client.onLoadResource(this.webView, url);
        }
    }

    @Override
    public final IWebResourceResponse shouldInterceptRequest(
            IWebView webView, final IWebResourceRequest webRequest) {

        // The adapter copies nothing up front: each getter reads webRequest when called. Unlike
        // the error callbacks below, getMethod and getRequestHeaders return null here when
        // webRequest is null.
        if (client != null) {
            WebResourceRequest request = new WebResourceRequest() {
                @Override
                public Uri getUrl() {
                    return webRequest != null ? webRequest.getUrl() : null;
                }

                @Override
                public boolean isForMainFrame() {
                    return webRequest != null ? webRequest.isForMainFrame() : false;
                }

                @Override
                public boolean isRedirect() {
                    // isRedirect is only called when MethodVisibility.hasPublicMethod(webRequest,
                    // "isRedirect") returns true; otherwise the adapter reports false. The same
                    // guard appears in all three request adapters.
                    return (webRequest != null && MethodVisibility.hasPublicMethod(webRequest, "isRedirect"))
                            ? webRequest.isRedirect() : false;
                }

                @Override
                public boolean hasGesture() {
                    return webRequest != null ? webRequest.hasGesture() : false;
                }

                @Override
                public String getMethod() {
                    return webRequest != null ? webRequest.getMethod() : null;
                }

                @Override
                public Map<String, String> getRequestHeaders() {
                    return webRequest != null ? webRequest.getRequestHeaders() : null;
                }
            };
            // The client receives the WebView field and the adapter, never the raw engine request.
            WebResourceResponse resource = client.shouldInterceptRequest(this.webView, request);
            if (resource != null) {
                // The client's response is taken apart getter by getter and rebuilt through
                // AdapterLoader, so the engine gets its own response type with the same mime type,
                // encoding, status, reason, headers and data stream.
                return AdapterLoader.createWebResourceResponse(resource.getMimeType(),
                        resource.getEncoding(), resource.getStatusCode(), resource.getReasonPhrase(),
                        resource.getResponseHeaders(), resource.getData());
            }
        }

        // Reached both when no client is set and when the client returned no response.
        return null;
    }

    @Override
    public final void onTooManyRedirects(IWebView webView, final Message cancelMsg,
                                         final Message continueMsg) {
        if (client != null) {
            // Both messages are forwarded unchanged; the client decides which one to send.
            client.onTooManyRedirects(this.webView, cancelMsg, continueMsg);
        }
    }

    @Override
    public final void onReceivedError(
            IWebView webView, int errorCode, String description, String failingUrl) {

        if (client != null) {
            // Older error form with a numeric code; forwarded as is, with no conversion to the
            // request-based form.
            client.onReceivedError(this.webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public final void onReceivedError(IWebView webView, final IWebResourceRequest webRequest,
                                      final IWebResourceError webError) {
        if (client != null) {
            // Adapter for the request that failed; it reads webRequest lazily like the one in
            // shouldInterceptRequest.
            WebResourceRequest request = new WebResourceRequest() {
                @Override
                public Uri getUrl() {
                    return webRequest != null ? webRequest.getUrl() : null;
                }

                @Override
                public boolean isForMainFrame() {
                    return webRequest != null ? webRequest.isForMainFrame() : false;
                }

                @Override
                public boolean isRedirect() {
                    return (webRequest != null && MethodVisibility.hasPublicMethod(webRequest, "isRedirect"))
                            ? webRequest.isRedirect() : false;
                }

                @Override
                public boolean hasGesture() {
                    return webRequest != null ? webRequest.hasGesture() : false;
                }

                @Override
                public String getMethod() {
                    // Here a missing request yields an empty method string rather than null.
                    return webRequest != null ? webRequest.getMethod() : "";
                }

                @Override
                public Map<String, String> getRequestHeaders() {
                    // A missing request yields a new empty HashMap on each call, so the client
                    // never sees null headers.
                    return webRequest != null ? webRequest.getRequestHeaders() : new HashMap<String, String>();
                }
            };
            // The engine error object is handed to the WebResourceError constructor as is,
            // including when it is null.
            WebResourceError error = new WebResourceError(webError);
            client.onReceivedError(this.webView, request, error);
        }
    }

    @Override
    public final void onReceivedHttpError(IWebView webView, final IWebResourceRequest webRequest,
                                          final IWebResourceResponse webErrorResponse) {
        if (client != null) {
            // request
            WebResourceRequest request = new WebResourceRequest() {
                @Override
                public Uri getUrl() {
                    return webRequest != null ? webRequest.getUrl() : null;
                }

                @Override
                public boolean isForMainFrame() {
                    return webRequest != null ? webRequest.isForMainFrame() : false;
                }

                @Override
                public boolean isRedirect() {
                    return (webRequest != null && MethodVisibility.hasPublicMethod(webRequest, "isRedirect"))
                            ? webRequest.isRedirect() : false;
                }

                @Override
                public boolean hasGesture() {
                    return webRequest != null ? webRequest.hasGesture() : false;
                }

                @Override
                public String getMethod() {
                    return webRequest != null ? webRequest.getMethod() : "";
                }

                @Override
                public Map<String, String> getRequestHeaders() {
                    return webRequest != null ? webRequest.getRequestHeaders() : new HashMap<String, String>();
                }
            };

            // response
            WebResourceResponse errorResponse = null;
            // The engine response is copied field by field into a new WebResourceResponse before
            // the client sees it.
            if (webErrorResponse != null) {
                errorResponse = new WebResourceResponse(webErrorResponse.getMimeType(), webErrorResponse.getEncoding(),
                                                        webErrorResponse.getStatusCode(),
                                                        webErrorResponse.getReasonPhrase(),
                                                        webErrorResponse.getResponseHeaders(),
                                                        webErrorResponse.getData());
            } else {
                // With no engine response, a response with empty mime type and encoding and null
                // data is built, so the client always receives a non-null object.
                errorResponse = new WebResourceResponse("", "", null);
            }

            client.onReceivedHttpError(this.webView, request, errorResponse);
        }
    }

    @Override
    public final void onFormResubmission(
            IWebView webView, final Message dontResend, final Message resend) {

        if (client != null) {
            client.onFormResubmission(this.webView, dontResend, resend);
        }
    }

    @Override
    public final void doUpdateVisitedHistory(
            IWebView webView, final String url, final boolean isReload) {

        if (client != null) {
            client.doUpdateVisitedHistory(this.webView, url, isReload);
        }
    }

    @Override
    public final void onReceivedSslError(
            IWebView webView, final ISslErrorHandler sslHandler, final SslError error) {

        if (client != null) {
            // Forwards the client's proceed or cancel decision to the engine handler; with a null
            // handler both calls do nothing.
            SslErrorHandler handler = new SslErrorHandler() {
                @Override
                public void proceed() {
                    if (sslHandler != null) {
                        sslHandler.proceed();
                    }
                }

                @Override
                public void cancel() {
                    if (sslHandler != null) {
                        sslHandler.cancel();
                    }
                }
            };
            // The SslError itself is passed through without wrapping.
            client.onReceivedSslError(this.webView, handler, error);
        }
    }

    @Override
    public final void onReceivedClientCertRequest(IWebView webView,
                                            final IClientCertRequest certRequest) {
        if (client != null) {
            // Getters read certRequest on each call; when it is null they return null arrays, a
            // null host and port 0, and proceed, ignore and cancel do nothing.
            ClientCertRequest request = new ClientCertRequest() {
                @Override
                public String[] getKeyTypes() {
                    return certRequest != null ? certRequest.getKeyTypes() : null;
                }

                @Override
                public Principal[] getPrincipals() {
                    return certRequest != null ? certRequest.getPrincipals() : null;
                }

                @Override
                public String getHost() {
                    return certRequest != null ? certRequest.getHost() : null;
                }

                @Override
                public int getPort() {
                    return certRequest != null ? certRequest.getPort() : 0;
                }

                @Override
                public void proceed(PrivateKey key, X509Certificate[] chain) {
                    // The key and certificate chain go to the engine exactly as the client
                    // supplied them.
                    if (certRequest != null)
                    certRequest.proceed(key, chain);
                }

                @Override
                public void ignore() {
                    if (certRequest != null)
                    certRequest.ignore();
                }

                @Override
                public void cancel() {
                    if (certRequest != null)
                    certRequest.cancel();
                }
            };
            client.onReceivedClientCertRequest(this.webView, request);
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(
            IWebView webView, final IHttpAuthHandler handler,
            final String host, final String realm) {

        if (client != null) {
            // A new HttpAuthHandler is built around the engine handler for each request; host and
            // realm pass through unchanged.
            client.onReceivedHttpAuthRequest(this.webView, new HttpAuthHandler(handler), host, realm);
        }
    }

    @Override
    public final boolean shouldOverrideKeyEvent(IWebView webView, final KeyEvent keyEvent) {
        // With no client, false is the answer given to the engine.
        return client != null ? client.shouldOverrideKeyEvent(this.webView, keyEvent) : false;
    }

    @Override
    public final void onUnhandledKeyEvent(IWebView webView, final KeyEvent keyEvent) {
        if (client != null) {
            client.onUnhandledKeyEvent(this.webView, keyEvent);
        }
    }

    @Override
    public final void onUnhandledInputEvent(IWebView webView, InputEvent inputEvent) {
        if (client != null) {
            // The input event is forwarded without conversion.
            client.onUnhandledInputEvent(this.webView, inputEvent);
        }
    }

    @Override
    public final void onScaleChanged(IWebView webView, final float oldScale, final float newScale) {
        if (client != null) {
            // Both scale values are forwarded unchanged.
            client.onScaleChanged(this.webView, oldScale, newScale);
        }
    }

    @Override
    public final void onReceivedLoginRequest(IWebView webView, final String realm,
                                             final String account, final String args) {
        if (client != null) {
            // Realm, account and args strings pass through unchanged.
            client.onReceivedLoginRequest(this.webView, realm, account, args);
        }
    }

    @Override
    public final boolean onRenderProcessGone(IWebView webView, RenderProcessGoneDetail detail) {
        // The detail object is not wrapped; with no client the answer is false.
        return client != null ? client.onRenderProcessGone(this.webView, detail) : false;
    }

    @Override
    public final String interceptMediaUrl(IWebView webView, String mediaUrl) {
        // With no client, null is returned; otherwise the engine receives whatever string the
        // client returns.
        return client != null ? client.interceptMediaUrl(this.webView, mediaUrl) : null;
    }
}

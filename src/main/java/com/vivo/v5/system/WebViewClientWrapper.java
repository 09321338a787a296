package com.vivo.v5.system;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.v5.interfaces.IClientCertRequest;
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

/**
 * Forwards the callbacks of the system WebViewClient to an IWebViewClient.
 */
public final class WebViewClientWrapper extends WebViewClient {

    /**
     * The client always receives this IWebView, never the platform WebView that is handed to each
     * callback.
     */
    private IWebView webView;
    /**
     * May be null. Each callback then does nothing, or returns false, null or the superclass
     * result.
     */
    private IWebViewClient webViewClient;

    /**
     * @param webViewClient The client that receives the forwarded callbacks
     * @param webView       The WebView passed to the client with each callback
     */
    WebViewClientWrapper(IWebViewClient webViewClient, IWebView webView) {
        this.webViewClient = webViewClient;
        this.webView = webView;
    }

    /**
     * Give the host application a chance to take over the control when a new url is about to be
     * loaded in the current WebView.
     *
     * @param view The WebView that is initiating the callback.
     * @param url  The url to be loaded.
     * @return The client's answer, or false if there is no client.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the url itself.
        return webViewClient != null ? webViewClient.shouldOverrideUrlLoading(webView, url) : false;
    }

    /**
     * Notify the host application that a page has started loading.
     *
     * @param view    The WebView that is initiating the callback.
     * @param url     The url to be loaded.
     * @param favicon The favicon for this page if it already exists in the database.
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {

        if (webViewClient != null) {
            webViewClient.onPageStarted(webView, url, favicon);
        }
    }

    /**
     * Notify the host application that a page has finished loading.
     *
     * @param view The WebView that is initiating the callback.
     * @param url  The url of the page.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {

        if (webViewClient != null) {
            webViewClient.onPageFinished(webView, url);
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url) {

        if (webViewClient != null) {
            webViewClient.onLoadResource(webView, url);
        }
    }

    /**
     * Url-only form of the intercept callback. A null result leaves the WebView to load the
     * resource itself.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (webViewClient != null) {
            // Only the url is known here; the other request fields get defaults.
            IWebResourceRequest request = new IWebResourceRequest() {
                public Uri getUrl() {
                    // A null url becomes an empty Uri, so getUrl never returns null on this path.
                    if (url == null) {
                        return Uri.parse("");
                    }
                    return Uri.parse(url);
                }

                public boolean isForMainFrame() {
                    return false;
                }

                public boolean isRedirect() {
                    return false;
                }

                public boolean hasGesture() {
                    return false;
                }

                public String getMethod() {
                    return "";
                }

                public Map<String, String> getRequestHeaders() {
                    // A fresh empty map is built on every call, so changes the client makes to it
                    // are not kept.
                    return new HashMap<>();
                }
            };

            IWebResourceResponse res = webViewClient.shouldInterceptRequest(webView, request);
            if (res != null) {
                // Only the mime type, encoding and data are carried over. Any status code, reason
                // phrase or headers the client set are dropped.
                return new WebResourceResponse(res.getMimeType(), res.getEncoding(), res.getData());
            }
        }
        return null;
    }

    /**
     * Request-object form of the intercept callback.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest webResourceRequest) {
        // WebResourceRequest exists from API 21. Below that nothing reaches the client and null is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (webViewClient != null) {
                // The getters read the platform request each time they are called rather than
                // copying its fields once.
                IWebResourceRequest request = new IWebResourceRequest() {
                    public Uri getUrl() {
                        if (webResourceRequest != null)
                            return webResourceRequest.getUrl();
                        else
                            return null;
                    }

                    public boolean isForMainFrame() {
                        if (webResourceRequest != null)
                            return webResourceRequest.isForMainFrame();
                        else
                            return false;
                    }

                    public boolean isRedirect() {
                        // isRedirect exists only from API 24, so earlier versions report false.
                        if (webResourceRequest != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            return webResourceRequest.isRedirect();
                        else
                            return false;
                    }

                    public boolean hasGesture() {
                        if (webResourceRequest != null)
                            return webResourceRequest.hasGesture();
                        else
                            return false;
                    }

                    public String getMethod() {
                        // With a null request the method is null here, while the error callbacks
                        // give an empty string.
                        if (webResourceRequest != null)
                            return webResourceRequest.getMethod();
                        else
                            return null;
                    }

                    public Map<String, String> getRequestHeaders() {
                        if (webResourceRequest != null)
                            return webResourceRequest.getRequestHeaders();
                        else
                            return new HashMap<String, String>();
                    }
                };

                IWebResourceResponse res = webViewClient.shouldInterceptRequest(webView, request);
                if (res != null) {
                    // As in the url-only form, the status code, reason phrase and headers of the
                    // client's response are not passed on.
                    return new WebResourceResponse(res.getMimeType(), res.getEncoding(), res.getData());
                }
            }
        }
        return null;
    }

    /**
     * Notify the host application that there have been too many HTTP redirects.
     *
     * @param view        The WebView that is initiating the callback.
     * @param cancelMsg   The message to send if the host wants to cancel.
     * @param continueMsg The message to send if the host wants to continue.
     */
    @Override
    public final void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {

        if (webViewClient != null) {
            webViewClient.onTooManyRedirects(webView, cancelMsg, continueMsg);
        }
    }

    /**
     * Report an error to the host application.
     *
     * @param view        The WebView that is initiating the callback.
     * @param errorCode   The error code corresponding to an ERROR_* value.
     * @param description A String describing the error.
     * @param failingUrl  The url that failed to load.
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                                      String failingUrl) {

        if (webViewClient != null) {
            webViewClient.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    /**
     * Request-based error callback. Each getter is guarded so it can be called on any API level,
     * falling back to null, false, an empty string or an empty map.
     */
    @Override
    public final void onReceivedError(final WebView view, final WebResourceRequest webResourceRequest, final WebResourceError error) {
        if (webViewClient != null) {
            IWebResourceRequest request = new IWebResourceRequest() {
                public Uri getUrl() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (webResourceRequest != null)
                            return webResourceRequest.getUrl();
                        else
                            return null;
                    } else
                        return null;
                }

                public boolean isForMainFrame() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (webResourceRequest != null)
                            return webResourceRequest.isForMainFrame();
                        else
                            return false;
                    } else
                        return false;
                }

                public boolean isRedirect() {
                    // Unlike the other getters, isRedirect needs API 24.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (webResourceRequest != null)
                            return webResourceRequest.isRedirect();
                        else
                            return false;
                    } else
                        return false;
                }

                public boolean hasGesture() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (webResourceRequest != null)
                            return webResourceRequest.hasGesture();
                        else
                            return false;
                    } else
                        return false;
                }

                public String getMethod() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (webResourceRequest != null)
                            return webResourceRequest.getMethod();
                        else
                            return "";
                    } else
                        return "";
                }

                public Map<String, String> getRequestHeaders() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (webResourceRequest != null)
                            return webResourceRequest.getRequestHeaders();
                        else
                            return new HashMap<String, String>();
                    } else
                        return new HashMap<String, String>();
                }
            };

            IWebResourceError err = new IWebResourceError() {
                public int getErrorCode() {
                    // WebResourceError getters exist from API 23. Earlier versions, or a null
                    // error, report code 0 and an empty description.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (error != null)
                            return error.getErrorCode();
                        else
                            return 0;
                    } else
                        return 0;
                }

                public CharSequence getDescription() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (error != null)
                            return error.getDescription();
                        else
                            return "";
                    } else
                        return "";
                }
            };
            webViewClient.onReceivedError(webView, request, err);
        }
    }

    @Override
    public final void onReceivedHttpError(final WebView view, final WebResourceRequest webResourceRequest, final WebResourceResponse res) {
        // Below API 21 the HTTP error is not forwarded at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (webViewClient != null) {
                IWebResourceRequest request = new IWebResourceRequest() {
                    public Uri getUrl() {
                        if (webResourceRequest != null)
                            return webResourceRequest.getUrl();
                        else
                            return null;
                    }

                    public boolean isForMainFrame() {
                        if (webResourceRequest != null)
                            return webResourceRequest.isForMainFrame();
                        else
                            return false;
                    }

                    public boolean isRedirect() {
                        if (webResourceRequest != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            return webResourceRequest.isRedirect();
                        else
                            return false;
                    }

                    public boolean hasGesture() {
                        if (webResourceRequest != null)
                            return webResourceRequest.hasGesture();
                        else
                            return false;
                    }

                    public String getMethod() {
                        if (webResourceRequest != null)
                            return webResourceRequest.getMethod();
                        else
                            return "";
                    }

                    public Map<String, String> getRequestHeaders() {
                        if (webResourceRequest != null)
                            return webResourceRequest.getRequestHeaders();
                        else
                            return new HashMap<String, String>();
                    }
                };
                // The client always gets a non-null response object.
                WebResourceResponseWrapper resp = null;
                if (res != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Status code, reason phrase and headers are copied here, unlike on the
                        // intercept path.
                        resp = new WebResourceResponseWrapper(res.getMimeType(), res.getEncoding(), res.getStatusCode(), res.getReasonPhrase(), res.getResponseHeaders(), res.getData());
                    } else {
                        resp = new WebResourceResponseWrapper(res.getMimeType(), res.getEncoding(), res.getData());
                    }
                } else {
                    // A missing platform response becomes one with an empty mime type, an empty
                    // encoding and no data.
                    resp = new WebResourceResponseWrapper("", "", null);
                }
                webViewClient.onReceivedHttpError(webView, request, resp);
            }
        }
    }

    /**
     * Ask the host application if the browser should resend data as the requested page was a result of a
     * POST.
     *
     * @param view        The WebView that is initiating the callback.
     * @param dontResend  The message to send if the browser should not resend.
     * @param resend      The message to send if the browser should resend data.
     */
    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {

        if (webViewClient != null) {
            webViewClient.onFormResubmission(webView, dontResend, resend);
        }
    }

    /**
     * Notify the host application to update its visited links database.
     *
     * @param view       The WebView that is initiating the callback.
     * @param url        The url being visited.
     * @param isReload   True if this url is being reloaded.
     */
    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (webViewClient != null) {
            webViewClient.doUpdateVisitedHistory(webView, url, isReload);
        }
    }

    /**
     * Notify the host application that an SSL error occurred while loading a resource.
     *
     * @param view             The WebView that is initiating the callback.
     * @param sslErrorHandler  An SslErrorHandler object that will handle the user's response.
     * @param error            The SSL error object.
     */
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
        if (webViewClient != null) {
            // Adapts the platform handler. With a null handler, proceed and cancel do nothing. The
            // SslError itself is passed on unchanged.
            ISslErrorHandler v5Handler = new ISslErrorHandler() {
                public void proceed() {
                    if (sslErrorHandler != null) {
                        sslErrorHandler.proceed();
                    }
                }

                public void cancel() {
                    if (sslErrorHandler != null) {
                        sslErrorHandler.cancel();
                    }
                }
            };
            webViewClient.onReceivedSslError(webView, v5Handler, error);
        }
    }

    @Override
    public final void onReceivedClientCertRequest(WebView view, final ClientCertRequest certRequest) {
        // ClientCertRequest exists from API 21. Below that the client is not told of the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (webViewClient != null) {
                // With a null request the getters return null or port 0, and proceed, ignore and
                // cancel do nothing.
                IClientCertRequest clientCertRequest = new IClientCertRequest() {
                    public String[] getKeyTypes() {
                        if (certRequest != null)
                            return certRequest.getKeyTypes();
                        else
                            return null;
                    }

                    public Principal[] getPrincipals() {
                        if (certRequest != null)
                            return certRequest.getPrincipals();
                        else
                            return null;
                    }

                    public String getHost() {
                        if (certRequest != null)
                            return certRequest.getHost();
                        else
                            return null;
                    }

                    public int getPort() {
                        if (certRequest != null)
                            return certRequest.getPort();
                        else
                            return 0;
                    }

                    public void proceed(PrivateKey privateKey, X509Certificate[] chain) {
                        if (certRequest != null) {
                            certRequest.proceed(privateKey, chain);
                        }
                    }

                    public void ignore() {
                        if (certRequest != null) {
                            certRequest.ignore();
                        }
                    }

                    public void cancel() {
                        if (certRequest != null) {
                            certRequest.cancel();
                        }
                    }
                };
                webViewClient.onReceivedClientCertRequest(webView, clientCertRequest);
            }
        }
    }

    /**
     * Notify the host application that an HTTP authentication request was received.
     *
     * @param view     The WebView that is initiating the callback.
     * @param handler  An HttpAuthHandler object that will handle the user's response.
     * @param host     The host requiring authentication.
     * @param realm    A realm defined by the server.
     */
    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                                String host, String realm) {
        if (webViewClient != null) {
            webViewClient.onReceivedHttpAuthRequest(webView, new HttpAuthHandlerWrapper(handler),
                    host, realm);
        }
    }

    /**
     * Give the host application a chance to handle the key event synchronously.
     *
     * @param view   The WebView that is initiating the callback.
     * @param event  The key event.
     * @return The client's answer, or false if there is no client.
     */
    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // Returning false lets the WebView handle the key itself.
        return webViewClient != null ? webViewClient.shouldOverrideKeyEvent(webView, event) : false;
    }

    /**
     * Notify the host application that a key was not handled by the WebView.
     *
     * @param view   The WebView that is initiating the callback.
     * @param event  The key event.
     */
    @Override
    public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (webViewClient != null) {
            webViewClient.onUnhandledKeyEvent(webView, event);
        }
    }

    /**
     * Notify the host application that the scale applied to the WebView has changed.
     *
     * @param view      The WebView that is initiating the callback.
     * @param oldScale  The old scale factor.
     * @param newScale  The new scale factor.
     */
    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (webViewClient != null) {
            webViewClient.onScaleChanged(webView, oldScale, newScale);
        }
    }

    /**
     * Notify the host application that a request to automatically log in the user has been processed.
     *
     * @param view       The WebView requesting the login.
     * @param realm      The account realm used to look up accounts.
     * @param account    An optional account.
     * @param args       Authenticator specific arguments used to log in the user.
     */
    @Override
    public final void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (webViewClient != null) {
            webViewClient.onReceivedLoginRequest(webView, realm, account, args);
        }
    }

    /**
     * With no client the superclass answers. Otherwise the detail is wrapped and the client's
     * answer is returned.
     */
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail webRenderGoneDetail) {
        if (webViewClient != null)
            return webViewClient.onRenderProcessGone(webView, new RenderProcessGoneDetailWrapper(webRenderGoneDetail));
        else
            return super.onRenderProcessGone(view, webRenderGoneDetail);
    }
}

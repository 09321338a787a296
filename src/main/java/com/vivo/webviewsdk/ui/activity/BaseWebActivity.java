/*
 * Shows a web page inside an activity. It reads the target URL and share fields from the launching
 * intent, builds a V5WebView or a SystemWebView depending on SDK configuration, and wires page
 * clients, JavaScript bridges, pull-to-refresh and an error panel. The URL loads only if
 * isTrustedUrl accepts it. Exactly one of v5WebView and systemWebView is created, and nearly every
 * method branches on which one is non-null, checking v5WebView first. onCreate must run
 * handleIntent before initActivity so that sourceUrl is set before the clients, the trust check
 * and the first load use it; subclasses supply the title bar, the title text and the right button.
 */
package com.vivo.webviewsdk.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vivo.v5.webkit.WebView;
import com.vivo.webviewsdk.ResourceIds;
import com.vivo.webviewsdk.OperationWebViewSdk;
import com.vivo.webviewsdk.download.AppStoreDownloadController;
import com.vivo.webviewsdk.util.DomainChecker;
import com.vivo.webviewsdk.util.Logger;
import com.vivo.webviewsdk.util.NavigationBarMonitor;
import com.vivo.webviewsdk.util.NetworkUtils;
import com.vivo.webviewsdk.util.StatisticsHelper;
import com.vivo.webviewsdk.jsbridge.AccountJsInterface;
import com.vivo.webviewsdk.jsbridge.AppStoreJsInterface;
import com.vivo.webviewsdk.jsbridge.BrowserJsInterface;
import com.vivo.webviewsdk.jsbridge.CommonJsInterface;
import com.vivo.webviewsdk.ui.webclient.ErrorListener;
import com.vivo.webviewsdk.ui.webclient.ProgressListener;
import com.vivo.webviewsdk.ui.webclient.SystemWebChromeClient;
import com.vivo.webviewsdk.ui.webclient.SystemWebViewClient;
import com.vivo.webviewsdk.ui.webclient.V5WebChromeClient;
import com.vivo.webviewsdk.ui.webclient.V5WebViewClient;
import com.vivo.webviewsdk.ui.webview.SystemWebView;
import com.vivo.webviewsdk.ui.webview.V5WebView;
import com.vivo.webviewsdk.ui.webview.WebProgressBar;
import com.vivo.webviewsdk.ui.widget.NetWorkErrorCallback;
import com.vivo.webviewsdk.ui.widget.NetWorkErrorContainer;
import com.vivo.webviewsdk.ui.widget.NetWorkErrorLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseWebActivity extends BaseFragmentActivity
        implements NavigationBarMonitor.NavigationBarListener {

    private static final String TAG = "BaseWebActivity";

    /**
     * Static, so every instance of this class shares it; onDestroy sets it to null.
     */
    protected static String lastUrl = "";
    /**
     * Static flag that the default page clients set to true on the first navigation they
     * intercept; nothing in this class sets it back to false.
     */
    protected static boolean urlOverridden = false;

    protected boolean swipeRefreshEnabled;

    // apply bottom padding for the navigation bar
    protected boolean navPaddingEnabled;

    // web view container view
    protected ViewGroup webViewContainer;

    // ViewStub for invalid url
    protected ViewStub invalidUrlStub;

    // progress bar
    protected WebProgressBar progressBar;

    // error layout
    protected NetWorkErrorLayout errorLayout;

    // error container
    protected NetWorkErrorContainer errorContainer;

    // V5 webview
    protected V5WebView v5WebView;

    // system webview
    protected SystemWebView systemWebView;

    // swipe refresh layout
    private SwipeRefreshLayout swipeRefreshLayout;

    // url of the web page
    protected String sourceUrl;

    // container
    private ViewGroup rootContainer;

    // hybrid interface for all allowed pages
    private CommonJsInterface hybridInterface;

    // injection hook
    private Callback jsInjectionHook;

    // injection hook
    private ActionCallback webViewInitializer;

    // whether long clicks on the web view are consumed
    protected boolean longClickEnabled = false;

    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread; onBackPressed
     * uses it to defer the default back handling.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled from the "title_name" extra only when the intent carries no data URI; onDestroy sets
     * it to null.
     */
    protected String activityTitle = "";
    /**
     * Read from the "is_need_change_title" extra, defaulting to false, and reset to false in
     * onDestroy.
     */
    protected boolean needChangeTitle = false;

    protected boolean shareEnabled = false;

    /**
     * Only logs; pressing home leaves the page and the web view untouched.
     */
    @Override
    protected void onHomeKeyPressed() {
        Logger.debug(TAG, "onHomeBtnClicked");
    }

    /**
     * handleIntent runs before initActivity so sourceUrl exists when the clients, the trust check
     * and the first load read it; updateTitle therefore runs before initTitleBar, which is only
     * called later from initContentViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        initActivity();
    }

    /**
     * Overwrites sourceUrl and the share fields from the new intent, then reloads. The web clients
     * and JavaScript interfaces are not rebuilt, so they keep the URL and trust decision from the
     * first setup.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        handleIntent(newIntent);
        refreshWebView();
    }

    /**
     * Resumes whichever web view exists; for the system WebView, resumeTimers acts on every
     * WebView in the process, not just this one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume:sourceUrl==" + sourceUrl);
        if (v5WebView != null) {
            v5WebView.onResume();
            v5WebView.resumeTimers();
        } else if (systemWebView != null) {
            systemWebView.onResume();
            systemWebView.resumeTimers();
        }
    }

    /**
     * Mirrors onResume. It also clears focus from the focused child and then from the web view, so
     * that nothing in the page keeps input focus while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (v5WebView != null) {
            v5WebView.onPause();
            v5WebView.pauseTimers();
            // Any exception while clearing focus is only logged, so the pause itself always
            // completes.
            try {
                View focus = v5WebView.getFocusedChild();
                if (focus != null) {
                    focus.clearFocus();
                }
                v5WebView.clearFocus();
            } catch (Exception e) {
                Logger.debug(TAG, "onPause: e = " + e);
            }
        } else if (systemWebView != null) {
            systemWebView.onPause();
            systemWebView.pauseTimers();
            try {
                View focus = systemWebView.getFocusedChild();
                if (focus != null) {
                    focus.clearFocus();
                }
                systemWebView.clearFocus();
            } catch (Exception e) {
                Logger.debug(TAG, "onPause: e = " + e);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The layout must provide the container, swipe_refresh, layout_webview,
     * net_work_error_container and news_detail_invalid_url_stub ids that initContentViews looks
     * up.
     */
    @Override
    public void initLayout() {
        setContentView(ResourceIds.LayoutRes.webview_sdk_base_web_activity_layout);
    }

    /**
     * Each teardown step uses the same condition as its setup in initActivity: the page-destroy
     * statistic needs statistics enabled and a non-empty sourceUrl, the download service bound at
     * creation is unbound, and the navigation bar listener is removed only under the padding
     * condition that added it.
     */
    @Override
    protected void onDestroy() {
        if (OperationWebViewSdk.getExistingInstance().isStatisticsEnabled()
                && !TextUtils.isEmpty(sourceUrl)) {
            StatisticsHelper.Tracker.onPageDestroy(this);
        }
        AppStoreDownloadController.getInstance().unbindService(getApplicationContext());
        if (navPaddingEnabled || OperationWebViewSdk.getExistingInstance().isNavPaddingEnabled()) {
            NavigationBarMonitor.getInstance(this).removeListener(this);
        }
        if (v5WebView != null) {
            // Loads an empty document and clears history before detaching and destroying, so the
            // old page stops running; the view is removed from its parent first because a WebView
            // should be out of the view hierarchy before destroy is called.
            v5WebView.loadDataWithBaseURL(null,"", "text/html", "utf-8",null);
            v5WebView.clearHistory();
            v5WebView.clearFocus();
            if (v5WebView.getParent() != null) {
                ((ViewGroup)v5WebView.getParent()).removeView(v5WebView);
            }
            v5WebView.destroy();
            // The field is cleared in a later main-thread message rather than here, so until that
            // runs it still refers to the destroyed view; the runnables queued by showErrorView
            // check for null before using it.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    v5WebView = null;
                }
            });
        } else if (systemWebView != null) {
            systemWebView.loadDataWithBaseURL(null,"", "text/html", "utf-8",null);
            systemWebView.clearHistory();
            systemWebView.clearFocus();
            if (systemWebView.getParent() != null) {
                ((ViewGroup)systemWebView.getParent()).removeView(systemWebView);
            }
            systemWebView.destroy();
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    systemWebView = null;
                }
            });
        }

        // Title state and the static lastUrl are reset only after the superclass has finished its
        // own teardown.
        super.onDestroy();
        activityTitle = null;
        lastUrl = null;
        needChangeTitle = false;

        // hybridInterface only exists when sourceUrl passed isTrustedUrl during setup, so it can
        // be null here.
        if (hybridInterface != null) {
            hybridInterface.stopLocationUpdates();
        }

        // Resets state held by the SDK singleton, which outlives this activity.
        OperationWebViewSdk.getExistingInstance().clearState();
    }

    /**
     * Keeps the root container's bottom padding equal to the navigation bar height. The update is
     * posted to rootContainer so it runs on the UI thread, and left, top and right padding are
     * preserved. For example, a visible bar of 96 px gives paddingBottom 96, and a hidden bar
     * gives 0.
     */
    @Override
    public void onNavigationBarChanged() {
        if (rootContainer == null) {
            return;
        }
        if (navPaddingEnabled || OperationWebViewSdk.getExistingInstance().isNavPaddingEnabled()) {
            rootContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (NavigationBarMonitor.getInstance(BaseWebActivity.this).isNavigationBarVisible()) {
                        int height = NavigationBarMonitor.getInstance(BaseWebActivity.this).getNavigationBarHeight();
                        rootContainer.setPadding(rootContainer.getPaddingLeft(), rootContainer.getPaddingTop(), rootContainer.getPaddingRight(), height);
                        Logger.debug(TAG, "onNavigationBarSwitchChange nav on paddingBottom ==" + height);
                    } else {
                        rootContainer.setPadding(rootContainer.getPaddingLeft(), rootContainer.getPaddingTop(), rootContainer.getPaddingRight(), 0);
                        Logger.debug(TAG, "onNavigationBarSwitchChange nav off, paddingBottom == 0");
                    }
                }
            });
        }
    }

    /**
     * The order matters: views and the web view must exist before setupWebClients attaches
     * clients, and the clients must be attached before refreshWebView starts the first load so
     * that load goes through them. The download service bound here is unbound in onDestroy.
     */
    private void initActivity() {
        AppStoreDownloadController.getInstance().bindService(getApplicationContext());
        initContentViews();

        if (OperationWebViewSdk.getExistingInstance().isStatisticsEnabled()
                && !TextUtils.isEmpty(sourceUrl)) {
            StatisticsHelper.Tracker.onPageCreate(this, sourceUrl, OperationWebViewSdk.getExistingInstance().getCookieDomain());
        }

        setupWebClients();
        initDisplayMetrics();
        refreshWebView();
        if (navPaddingEnabled || OperationWebViewSdk.getExistingInstance().isNavPaddingEnabled()) {
            NavigationBarMonitor.getInstance(this).addListener(this);
        }
    }

    /**
     * Finds the layout's views, applies the initial navigation bar padding and creates the single
     * web view. The progress bar is taken from that web view rather than from the layout.
     */
    private void initContentViews() {
        Logger.debug(TAG, "initViews");

        errorContainer = findViewById(ResourceIds.IdRes.net_work_error_container);

        // The error view must be installed before anything can call showErrorView, because
        // errorContainer forwards its show and hide calls to it.
        errorContainer.setErrorView(createErrorLayout());

        swipeRefreshLayout = findViewById(ResourceIds.IdRes.swipe_refresh);

        webViewContainer = findViewById(ResourceIds.IdRes.layout_webview);

        rootContainer = findViewById(ResourceIds.IdRes.container);
        // Same padding rule as onNavigationBarChanged, applied once and synchronously at creation.
        if (navPaddingEnabled || OperationWebViewSdk.getExistingInstance().isNavPaddingEnabled()) {
            if (NavigationBarMonitor.getInstance(this).isNavigationBarVisible()) {
                int height = NavigationBarMonitor.getInstance(this)
                        .getNavigationBarHeight();
                rootContainer.setPadding(rootContainer.getPaddingLeft(), rootContainer.getPaddingTop(), rootContainer.getPaddingRight(), height);
                Logger.debug(TAG, "nav on paddingBottom ==" + height);
            } else {
                rootContainer.setPadding(rootContainer.getPaddingLeft(), rootContainer.getPaddingTop(), rootContainer.getPaddingRight(), 0);
                Logger.debug(TAG, "nav off, paddingBottom==0");
            }
        }

        // Only one of the two web view fields is ever assigned; every other method relies on this
        // and tests v5WebView first.
        if (!OperationWebViewSdk.getExistingInstance().isSystemWebViewEnabled()) {
          v5WebView = new V5WebView(this);
          ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
          v5WebView.setLayoutParams(params);
          progressBar = v5WebView.getProgressBar();
          webViewContainer.addView(v5WebView);
        } else {
          systemWebView = new SystemWebView(this);
          ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
          systemWebView.setLayoutParams(params);
          progressBar = systemWebView.getProgressBar();
          webViewContainer.addView(systemWebView);
        }

        // The stub is only looked up here and is not inflated.
        invalidUrlStub = findViewById(ResourceIds.IdRes.news_detail_invalid_url_stub);

        // setup the refresh top bar style
        swipeRefreshLayout.setColorSchemeResources(ResourceIds.ColorRes.webview_sdk_refresh_top_text);
        // A pull gesture reruns refreshWebView, which turns the spinner off again in both of its
        // branches.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshWebView();
            }
        });

        // Returning true lets the web view keep the gesture. So the pull-to-refresh only starts
        // when the page is scrolled to its top, that is, when canScrollVertically(-1) is false, or
        // when no web view exists.
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                View webView = getShareView();
                return webView != null && webView.canScrollVertically(-1);
            }
        });
        // Called last, so a subclass's initTitleBar can rely on every view above being found.
        initTitleBar();
    }

    // Initialize the display metrics.
    private void initDisplayMetrics() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(
                mDisplayMetrics);
    }

    /**
     * Reads the page settings from one of two sources. A data URI supplies url, share_des,
     * share_title and share_img_url as query parameters; otherwise extras supply the title and
     * share fields, and sourceUrl keeps its previous value. Fields from the source not taken are
     * left unchanged. updateTitle always runs with the current activityTitle, which may be null.
     */
    private void handleIntent(Intent intent) {
        Logger.debug(TAG, "handleIntent intent = " + intent);
        // A null intent returns before updateTitle, so no title update happens.
        if (intent == null) {
            return;
        }
        Logger.debug(TAG, "handleIntent calenderData = "
                + intent.getStringExtra("customAppUri"));
        if (intent.getData() != null) {
            Uri uri = intent.getData();
            Logger.debug(TAG, "handleIntent data = " + uri);
            // A data URI without a url parameter sets sourceUrl to null, which isTrustedUrl
            // rejects, so no page will load.
            sourceUrl = uri.getQueryParameter("url");
            shareDescription = uri.getQueryParameter("share_des");
            shareTitle = uri.getQueryParameter("share_title");
            // getQueryParameter already decodes once, so the image URL is decoded twice; for
            // example %2520 becomes %20 and then a space. A missing parameter gives an empty
            // string, and a decode failure leaves shareImageUrl at its previous value.
            try {
                shareImageUrl = TextUtils.isEmpty(uri.getQueryParameter("share_img_url")) ?
                        ""
                        :
                        URLDecoder.decode(uri.getQueryParameter("share_img_url"), "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Logger.debug(TAG, "handleIntent exception " + e.getMessage());
            }
            Logger.debug(TAG, "url:" + sourceUrl);
        } else {
            Logger.debug(TAG, "handleIntent: inside app");
            activityTitle = intent.getStringExtra("title_name");
            needChangeTitle = intent.getBooleanExtra("is_need_change_title", false);
            shareDescription = intent.getStringExtra("share_des");
            shareTitle = intent.getStringExtra("share_title");
            shareImageUrl = intent.getStringExtra("share_img_url");
            Logger.debug(TAG, "handleIntent: activityTitle = " + activityTitle);
        }
        updateTitle(activityTitle);
    }

    /**
     * Entry point for every load: creation, new intents, pull-to-refresh and the error panel's
     * retry. It first shows either the web view or the disconnected panel (error type 0) based on
     * connectivity and stops the refresh spinner. It then calls loadUrl in both cases, so a load
     * is attempted even while offline.
     */
    public void refreshWebView() {
        if (NetworkUtils.getInstance().isConnected()) {
            Logger.debug(TAG, "loadWebView: hideErrorView");
            swipeRefreshLayout.setRefreshing(false);
            showWebView();
        } else {
            Logger.debug(TAG, "loadWebView:showErrorView");
            swipeRefreshLayout.setRefreshing(false);
            showErrorView(0);
        }
        if (v5WebView != null) {
            Logger.debug(TAG, "loadWebView: url: " + sourceUrl);
            loadUrl();
        } else if (systemWebView != null) {
          Logger.debug(TAG, "load by systemWebView: url: " + sourceUrl);
          loadUrl();
        }
    }

   /**
    * Wires the single web view in a fixed order: long-click policy, the optional initializer hook,
    * the page client, the chrome client, then the JavaScript interfaces. A client supplied through
    * the SDK replaces the default one, and in that case the default's error and progress handling
    * is not installed.
    */
   private void setupWebClients() {
        if (v5WebView != null) {
          v5WebView.setOnLongClickListener(new View.OnLongClickListener() {
              @Override
              public boolean onLongClick(View v) {
                  // Returning true consumes the long press, so the web view's default long-press
                  // behaviour only happens while longClickEnabled is false.
                  return longClickEnabled;
              }
          });
          if (webViewInitializer != null) {
              webViewInitializer.execute();
          }
          if (OperationWebViewSdk.getExistingInstance().getWebViewClient() != null) {
              Logger.info(TAG, "init custom WebViewClient");
              v5WebView.setWebViewClient(OperationWebViewSdk.getExistingInstance().getWebViewClient());
          } else {
              // The default client receives sourceUrl as it was at setup time, and onNewIntent
              // does not rebuild it.
              v5WebView.setWebViewClient(new V5WebViewClient(sourceUrl) {
                  @Override
                  public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                      if (!urlOverridden) {
                          urlOverridden = true;
                      }
                      return super.shouldOverrideUrlLoading(webView, url);
                  }
          
                  @Override
                  public void onPageFinished(WebView webView, String url) {
                      super.onPageFinished(webView, url);
                      // Resetting to -1 makes sure the next load's first progress value is always
                      // drawn, even if it equals the last value of the previous load, such as 100.
                      lastProgress = -1;

                      // page is loaded
                      swipeRefreshLayout.setRefreshing(false);

                      // notify that the web content is shown
                      if (pageShowListener != null) {
                          pageShowListener.onPageShow(pageShowParam);
                      }
                  }
              }.setErrorListener(new ErrorListener() {
                  @Override
                  public void onError(int errorType) {
                      showErrorView(errorType);
                  }
              }));
          }
          if (OperationWebViewSdk.getExistingInstance().getWebChromeClient() != null) {
              Logger.info(TAG, "init custom WebChromeClient");
              v5WebView.setWebChromeClient(OperationWebViewSdk.getExistingInstance().getWebChromeClient());
          } else {
              // The bar is updated only when the SDK does not hide it, a bar exists and the value
              // differs from lastProgress, so repeated values such as 50 followed by 50 cause one
              // update.
              v5WebView.setWebChromeClient(new V5WebChromeClient().setProgressListener(new ProgressListener() {
                  @Override
                  public void onProgressChanged(int progress) {
                      if (!OperationWebViewSdk.getExistingInstance().isProgressBarHidden()
                              && progressBar != null && lastProgress != progress) {
                          lastProgress = progress;
                          progressBar.setProgress(progress, 2);
                      }
                  }
              }));
          }
          // Runs after both clients are set, for the V5 branch only; the system branch below makes
          // its own call.
          addJavascriptInterfaces();
       } else if (systemWebView != null) {
          // Same wiring as the V5 branch above, using the android.webkit client and chrome-client
          // types.
          systemWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return longClickEnabled;
                }
            });
            if (webViewInitializer != null) {
                webViewInitializer.execute();
            }
            if (OperationWebViewSdk.getExistingInstance().getWebViewClient() != null) {
                Logger.info(TAG, "init custom WebViewClient");
                systemWebView.setWebViewClient(OperationWebViewSdk.getExistingInstance().getNativeWebViewClient());
            } else {
                // Same default behaviour as the V5 client: it flips urlOverridden, resets
                // progress, stops the spinner, notifies the page-show listener and forwards errors
                // to showErrorView.
                systemWebView.setWebViewClient(new SystemWebViewClient(sourceUrl) {
                    @Override
                    public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String url) {
                        if (!urlOverridden) {
                            urlOverridden = true;
                        }
                        return super.shouldOverrideUrlLoading(webView, url);
                    }

                    @Override
                    public void onPageFinished(android.webkit.WebView webView, String url) {
                        super.onPageFinished(webView, url);
                        lastProgress = -1;

                        // page is loaded
                        swipeRefreshLayout.setRefreshing(false);

                        // notify that the web content is shown
                        if (pageShowListener != null) {
                            pageShowListener.onPageShow(pageShowParam);
                        }
                    }
                }.setErrorListener(new ErrorListener() {
                    @Override
                    public void onError(int errorType) {
                        showErrorView(errorType);
                    }
                }));
            }
            if (OperationWebViewSdk.getExistingInstance().getWebChromeClient() != null) {
                Logger.info(TAG, "init custom WebChromeClient");
                systemWebView.setWebChromeClient(OperationWebViewSdk.getExistingInstance().getNativeWebChromeClient());
            } else {
                systemWebView.setWebChromeClient(new SystemWebChromeClient().setProgressListener(new ProgressListener() {
                    @Override
                    public void onProgressChanged(int progress) {
                        if (!OperationWebViewSdk.getExistingInstance().isProgressBarHidden()
                                && progressBar != null && lastProgress != progress) {
                            lastProgress = progress;
                            progressBar.setProgress(progress, 2);
                        }
                    }
                }));
            }
            addJavascriptInterfaces();
        }
    }

    /**
     * Registers bridges in three stages: the optional injection hook, every extra object from the
     * SDK for any page, then the four hybrid bridges only when sourceUrl passes isTrustedUrl. The
     * trust decision uses sourceUrl at setup time, not the page currently shown.
     */
    protected void addJavascriptInterfaces() {

        if (jsInjectionHook != null) {
            jsInjectionHook.execute();
        }

        // add other interfaces
        Set<Map.Entry<String, Object>> objects = OperationWebViewSdk.getExistingInstance().getExtras().entrySet();
        // Each map key becomes the JavaScript name and each value the exposed object, so two
        // extras cannot share a name.
        for (Map.Entry<String, Object> entry : objects) {
          Logger.debug(TAG, "js object " + entry.getValue() + " name " + entry.getKey());
          if (v5WebView != null) {
            v5WebView.addJavascriptInterface(entry.getValue(), entry.getKey());
          } else if (systemWebView != null) {
            systemWebView.addJavascriptInterface(entry.getValue(), entry.getKey());
          }
        }

        // add hybrid interface
        if (isTrustedUrl(sourceUrl)) {
            if (v5WebView != null) {
              // Only this bridge is kept in a field, so onDestroy can stop its location updates;
              // the other three are created and handed to the web view.
              hybridInterface = new CommonJsInterface(this, v5WebView);
              v5WebView.addJavascriptInterface(hybridInterface, "vivoHybird");
              v5WebView.addJavascriptInterface(new AccountJsInterface(this, v5WebView),
                  "vivoAccountHybrid");
              v5WebView.addJavascriptInterface(new BrowserJsInterface(this), "vivoBrowserHybrid");
              v5WebView.addJavascriptInterface(new AppStoreJsInterface(this, v5WebView),
                  "vivoDownloadHybrid");
            } else if (systemWebView != null) {
              hybridInterface = new CommonJsInterface(this, systemWebView);
              systemWebView.addJavascriptInterface(hybridInterface, "vivoHybird");
              systemWebView.addJavascriptInterface(new AccountJsInterface(this, systemWebView),
                  "vivoAccountHybrid");
              systemWebView.addJavascriptInterface(new BrowserJsInterface(this), "vivoBrowserHybrid");
              systemWebView.addJavascriptInterface(new AppStoreJsInterface(this, systemWebView),
                  "vivoDownloadHybrid");
            }
        }
    }


    /**
     * Called from handleIntent with the current activityTitle, which may be null or empty, and
     * possibly before initTitleBar has run.
     */
    public abstract void updateTitle(String title);

    /**
     * get share url
     *
     * @return share url
     */
    @Override
    public String getShareUrl() {
        // Precedence: a non-empty shareUrl wins, then the web view's current URL, then sourceUrl;
        // with no web view the result is null.
        if (TextUtils.isEmpty(shareUrl)) {
            if (v5WebView != null) {
                if (!TextUtils.isEmpty(v5WebView.getUrl())) {
                  return v5WebView.getUrl();
                } else {
                  return sourceUrl;
                }
            } else if (systemWebView != null) {
                if (!TextUtils.isEmpty(systemWebView.getUrl())) {
                  return systemWebView.getUrl();
                } else {
                  return sourceUrl;
                }
            } else {
              return null;
            }
        } else {
            return shareUrl;
        }
    }

    /**
     * return share title
     *
     * @return share title
     */
    @Override
    public String getShareTitle() {
        // A non-empty shareTitle wins; otherwise the loaded page's title is used, which may be
        // null before the first page finishes.
        if (!TextUtils.isEmpty(shareTitle)) {
            return shareTitle;
        }
        if (v5WebView != null) {
          return v5WebView.getTitle();
        } else if (systemWebView != null) {
          return systemWebView.getTitle();
        }
        return null;
    }

    /**
     * get share image url
     *
     * @return share image url
     */
    @Override
    public String getShareImageUrl() {
        // Set by handleIntent: an empty string when a data URI lacks share_img_url, or the raw
        // extra, possibly null, for an in-app intent.
        return shareImageUrl;
    }

    /**
     * get share description
     *
     * @return share description
     */
    @Override
    public String getShareDescription() {
        // Taken as given from the query parameter or extra, without extra decoding, and may be
        // null.
        return shareDescription;
    }


    /**
     * share current view
     */
    @Override
    public View getShareView() {
        // Also used by the pull-to-refresh scroll check, so a null result there allows refreshing.
        if (v5WebView != null) {
          return v5WebView;
        } else if (systemWebView != null) {
          return systemWebView;
        } else {
          return null;
        }
    }

    /**
     * Always loads sourceUrl from the start, not the page currently shown, so a refresh returns to
     * the entry page rather than reloading a page reached by navigation.
     */
    public void loadUrl() {
        // sourceUrl is loaded only when isTrustedUrl returns true for it. Otherwise no page is
        // loaded.
        if (isTrustedUrl(sourceUrl)) {
            if (v5WebView != null) {
                v5WebView.loadUrl(sourceUrl);
            } else if (systemWebView != null) {
                systemWebView.loadUrl(sourceUrl);
            }
        }
    }

    // goes back in the web history, or finishes the activity
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Walks back through web history while possible; once the history is exhausted, the
          // activity finishes.
          if (v5WebView != null && v5WebView.canGoBack()) {
              v5WebView.goBack();
          } else if (systemWebView != null && systemWebView.canGoBack()) {
            systemWebView.goBack();
        } else {
              finish();
          }
        }
    };

    /**
     * Goes back in the web view's history when it can; otherwise it posts the default back
     * handling through mainHandler with a 20 ms delay, so it runs in a later message. When neither
     * web view exists, nothing happens.
     */
    @Override
    public void onBackPressed() {
        if (v5WebView != null) {
            Logger.debug(TAG, "onBackPressed, can go back: " + v5WebView.canGoBack());
            if (v5WebView.canGoBack()) {
                v5WebView.goBack();
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseWebActivity.super.onBackPressed();
                    }
                }, 20);

            }
        } else if (systemWebView != null) {
            if (systemWebView.canGoBack()) {
              systemWebView.goBack();
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseWebActivity.super.onBackPressed();
                    }
                }, 20);

            }
        }
    }

    /**
     * Shared by both chrome clients and both page-finished handlers; -1 means no progress has been
     * drawn yet for the current load.
     */
    private int lastProgress = -1;

    /**
     * Hides the web view and shows an error panel chosen by errorType: 0, which refreshWebView
     * passes when offline, shows disconnected; 1, 3 and 4 call updateStatus; any other value, such
     * as 2, shows the abnormal state. The change is posted to the web view's queue rather than
     * applied immediately.
     */
    protected void showErrorView(final int errorType) {

        if (v5WebView == null && systemWebView == null) {
            Logger.debug(TAG, "showErrorView: webview is null!!!");
            return;
        }
        if (v5WebView != null) {
            v5WebView.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable can run after onDestroy has cleared the field, so it checks
                    // again before touching the view.
                    if (v5WebView == null) {
                      Logger.debug(TAG, "showErrorView: post webview is null!!!");
                      return;
                    }
                    v5WebView.setVisibility(View.GONE);
          
                    switch (errorType) {
                        case 0:
                            errorContainer.showDisconnected();
                            break;
                        case 1:
                        case 3:
                        case 4:
                            errorContainer.updateStatus();
                            break;
                        default:
                            errorContainer.showAbnormal();
                            break;
                    }
                }
            });
        } else if (systemWebView != null) {
            systemWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (systemWebView == null) {
                      Logger.debug(TAG, "showErrorView: post webview is null!!!");
                      return;
                    }
                    systemWebView.setVisibility(View.GONE);
                    switch (errorType) {
                        case 0:
                            errorContainer.showDisconnected();
                            break;
                        case 1:
                        case 3:
                        case 4:
                            errorContainer.updateStatus();
                            break;
                        default:
                            errorContainer.showAbnormal();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Undoes showErrorView by making the web view visible and hiding the error panel; the right
     * button is refreshed only while the network is connected.
     */
    private void showWebView() {
        if (v5WebView != null) {
          v5WebView.setVisibility(View.VISIBLE);
        } else if (systemWebView != null) {
          systemWebView.setVisibility(View.VISIBLE);
        }
        errorContainer.hide();
        if (NetworkUtils.getInstance().isConnected()) {
            updateRightButton();
        }
    }

    /**
     * Called once, at the end of initContentViews, after every view lookup.
     */
    public abstract void initTitleBar();

    /**
     * Called from showWebView, and only while the network is connected.
     */
    public abstract void updateRightButton();

    /**
     * An empty or null URL is rejected. The allowed host list comes from the SDK, or from two
     * built-in host suffixes when none or an empty array is configured, and DomainChecker makes
     * the final decision. The parameter shadows the sourceUrl field, but callers pass that field.
     */
    protected boolean isTrustedUrl(String sourceUrl) {
        Logger.debug(TAG, "inputUrl " + sourceUrl);
        if (TextUtils.isEmpty(sourceUrl)) {
            return false;
        }

        // use the configured hosts, or the default ones if none are configured
        String[] allowedHosts = OperationWebViewSdk.getExistingInstance().getAllowedHosts();
        if (allowedHosts == null || allowedHosts.length == 0) {
            allowedHosts = new String[]{".vivo.com.cn", ".vivo.com"};
        }
        List<String> allowedHostList = Arrays.asList(allowedHosts);
        return DomainChecker.isAllowedDomain(sourceUrl, allowedHostList);
    }

    /**
     * create the NetWorkErrorLayout
     */
    public NetWorkErrorCallback createErrorLayout() {
        // Inflated with no parent, so the root's layout parameters from XML are not applied until
        // errorContainer adds the view; the result is also kept in errorLayout.
        errorLayout = (NetWorkErrorLayout) LayoutInflater.from(this).inflate(ResourceIds.LayoutRes.webview_sdk_network_error_layout,null);

        // Retry hides the panel and reruns refreshWebView; if the device is still offline,
        // refreshWebView shows the disconnected panel again.
        errorLayout
                .setRefreshListener(new NetWorkErrorLayout.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        errorContainer.hide();
                        refreshWebView(); // reload
                    }
                });
        return errorLayout;
    }
}

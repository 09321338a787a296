/*
 * Probes index URLs for HTTP redirects and remembers, per matching index rule, whether that rule's
 * URL answered with a redirect or with a plain 200. checkRedirect runs the probe after a delay and
 * skips URLs whose rule is already marked safe. It then feeds the status into
 * recordRedirectResult, which looks the URL up with findMatchingRule against the rules from
 * WebTurboConfigStore and stores the rule's urlPath in one of two in-memory lists. isSafeLink
 * reads the safe list back through the same lookup; both lists last only for the process and
 * nothing here removes entries.
 */
package com.vivo.risk;

import android.text.TextUtils;

import com.vivo.webturbo.util.Logger;
import com.vivo.webturbo.util.thread.BackgroundExecutor;
import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.webturbo.model.ResourceConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 重定向风险检测，记录风险与安全的index链接规则
 */
public class RedirectRiskControl {

    /**
     * Both lists hold rule urlPath strings rather than the probed URLs, so every URL matching the
     * same rule shares one status.
     */
    private static final List<String> riskLinks = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> safeLinks = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The request starts 5,000 ms after the call, on the background executor's thread.
     */
    public static void checkRedirect(final String url) {
        BackgroundExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so the finally block can disconnect even when a later
                // step throws.
                HttpURLConnection conn = null;
                try {

                    //已记录为安全的链接直接返回
                    if(isSafeLink(url)) {
                        return;
                    }

                    // Only debug mode logs the probed URL itself; otherwise a fixed message is
                    // logged.
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.info("RedirectRiskControl","\u91cd\u5b9a\u5411\u94fe\u63a5\u68c0\u6d4b "+url);
                    }else {
                        Logger.info("RedirectRiskControl","redirect risk check");
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("GET");
                    // Connecting waits up to 10 s and each read up to 30 s; a timeout throws into
                    // the catch and records nothing.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    // Redirects are not followed, so a 301 or 302 is seen directly instead of the
                    // status of the page it points to.
                    conn.setInstanceFollowRedirects(false);
                    conn.connect();

                    // Only 301, 302 and 200 record anything; codes such as 307, 404 or 500 leave
                    // both lists unchanged, so the same URL is probed again on a later call.
                    int statusCode = conn.getResponseCode();
                    // 301 永久重定向  302 暂时重定向
                    if (statusCode == HttpURLConnection.HTTP_MOVED_PERM
                            || statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {

                        if(WebTurboConfig.getInstance().isDebugEnabled()) {
                            String redirectUrl = conn.getHeaderField("Location");
                            Logger.info("RedirectRiskControl","\u53d1\u73b0 \u91cd\u5b9a\u5411\u94fe\u63a5  openurl = "+url+"  redirectUrl = "+redirectUrl);
                        }else {
                            Logger.info("RedirectRiskControl","find redirect link");
                        }

                        recordRedirectResult(url,true);

                    } else if (statusCode == HttpURLConnection.HTTP_OK) {

                        recordRedirectResult(url,false);
                    }
                } catch (Exception e) {
                    Logger.error("RedirectRiskControl",e);
                } finally {
                    if (conn != null) {
                        // After the early safe-link return conn is still null, so only a
                        // connection that was actually opened is closed.
                        conn.disconnect();
                    }
                }
            }
        }, 5*1000);
    }



    /**
     * 查找当前链接匹配到的规则
     */
    public static ResourceConfig findMatchingRule(final String realUrl) {
        // Each call reads the current rules through WebTurboConfigStore, which may parse them from
        // storage on first use, so matching follows the latest saved configuration.
        List<ResourceConfig> rules = WebTurboConfigStore.getInstance().getIndexTasks();

        for (ResourceConfig rule : rules) {
            if (rule.isValid()) {
                // 绝对匹配
                if (rule.minVersion == 1) {
                    if (realUrl.equals(rule.urlPath)) {
                        return rule;
                    }
                    //正则匹配
                } else if (rule.minVersion == 3) {
                    try {
                        if (Pattern.matches(rule.urlPath, realUrl)) {
                            return rule;
                        }
                    } catch (Exception e) {
                        // A malformed pattern throws here; it is printed and the loop moves on to
                        // the next rule instead of failing the lookup.
                        e.printStackTrace();
                    }
                }
            }
        }

        // Null when no valid rule matches, which makes recordRedirectResult store nothing and
        // isSafeLink return false.
        return null;
    }

    /**
     * Results for URLs outside every rule are dropped, since there is no urlPath to store.
     */
    private static void recordRedirectResult(String realUrl,boolean isRisk) {
        ResourceConfig resourceConfig = findMatchingRule(realUrl);
        if(resourceConfig != null) {
            saveRiskRecord(resourceConfig,isRisk);
        }
    }

    /**
     * 在内存中记录风险或安全的链接规则
     */
    private static void saveRiskRecord(final ResourceConfig resourceConfig, boolean isRisk) {
        if(isRisk) {
            // Appended without a duplicate check, so a rule probed several times appears several
            // times.
            riskLinks.add(resourceConfig.urlPath);
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("RedirectRiskControl", "\u91cd\u5b9a\u5411index\u94fe\u63a5 \u8bb0\u5f55 "+resourceConfig.urlPath);
            }else {
                Logger.info("RedirectRiskControl", "save risk index link reg");
            }
        }else {
            safeLinks.add(resourceConfig.urlPath);
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("RedirectRiskControl", "\u6b63\u5e38index\u94fe\u63a5 \u8bb0\u5f55 "+resourceConfig.urlPath);
            }else {
                Logger.info("RedirectRiskControl", "save safe index link reg");
            }
        }

    }

    /**
     * 判断链接匹配的规则是否已记录为安全
     */
    public static boolean isSafeLink(final String realUrl) {
        ResourceConfig rule = findMatchingRule(realUrl);
        // A rule without a urlPath has nothing to look up in safeLinks, so it counts as not safe.
        if(rule == null || TextUtils.isEmpty(rule.urlPath)) {
            return false;
        }
        return safeLinks.contains(rule.urlPath);
    }

}

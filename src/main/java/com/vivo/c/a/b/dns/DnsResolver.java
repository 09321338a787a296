/*
 * Resolves a host name to addresses for one call by trying sources in a fixed order: the IP-direct
 * table alone when the call demands it; otherwise the in-memory host cache, then IP-direct-first,
 * then local or HTTP DNS in the order the configured strategy picks. Each stage writes a trace
 * record through TraceRecordFiller and sets a resolve type code on the call's DnsStats. Strategy
 * answers are written back to HostCache when a cache TTL is set.
 */
package com.vivo.c.a.b.dns;

import android.text.TextUtils;

import com.vivo.network.client.Call2;
import com.vivo.network.client.DnsStats;
import com.vivo.network.client.LocalDns;
import com.vivo.network.ipdirect.IpDirectStrategyManager;
import com.vivo.net.report.TraceRecordFiller;
import com.vivo.sysinfo.DnsConfig;
import com.vivo.sysinfo.DnsLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DnsResolver {

    /**
     * A null or empty result from the cache or IP-direct-first stage means fall through to the
     * next stage, while a failure in the final strategy propagates as UnknownHostException. The
     * guaranteed branch never reads the cache and has no fallback.
     */
    public List<InetAddress> resolve(String host, Call2 call) throws UnknownHostException {
        DnsStats stats = call.getDnsStats();
        List<InetAddress> addresses = null;
        if (call.isIpDirectGuaranteed()) { //只用IPDirect
            addresses = resolveIpDirectGuaranteed(host, call, stats);
        } else {
            if (DnsSettings.getInstance().getCacheTtl() > 0) {
                addresses = resolveFromCache(host, stats, call);
            }

            if (addresses == null || addresses.isEmpty()) {
                stats.setCacheHit(false);
                addresses = resolveIpDirectFirst(host, call, stats);
                if (addresses == null || addresses.isEmpty()) {
                    addresses = resolveByStrategy(host, call, stats);
                    // Only strategy answers are cached here; IP-direct-first answers are not,
                    // though its prefetch thread may cache a local lookup.
                    if (addresses != null && !addresses.isEmpty() && DnsSettings.getInstance().getCacheTtl() > 0) {
                        saveToCache(host, addresses, call);
                    }
                }
            } else {
                // Resolve type -1 marks an answer served from the cache.
                stats.setResolveType(-1);
                stats.setCacheHit(true);
            }
        }
        return addresses;
    }

    /**
     * Returns the cached addresses only while the entry's expiry time is still in the future; a
     * stale entry is evicted from both memory and the database, and null signals a miss. If every
     * stored IP string is empty, the result is an empty list, which resolve also treats as a miss.
     */
    public List<InetAddress> resolveFromCache(String host, DnsStats stats, Call2 call) {
        TraceRecordFiller filler = new TraceRecordFiller();
        Long stageStartTime = System.currentTimeMillis();

        int networkType = DnsConfig.getInstance().getNetworkType();
        HostEntry entry = HostCache.getInstance().get(host, networkType);

        List<InetAddress> addresses = new ArrayList<>();
        if (entry != null && isCacheValid(entry)) {
            String[] ips = entry.getIps();
            for (int i = 0; i < ips.length; i++) {
                try {
                    if (!TextUtils.isEmpty(ips[i])) {
                        addresses.add(InetAddress.getByName(ips[i]));
                    }
                } catch (UnknownHostException e) {
                    DnsLog.debug("CustomDns", e.toString());
                    filler.fillFullRecord(call, stats, stageStartTime, System.currentTimeMillis(), "cache", false, host, null, e.toString());
                    // One unparsable IP discards the whole entry rather than returning a partial
                    // list.
                    return null;
                }
            }
            filler.fillFullRecord(call, stats, stageStartTime, System.currentTimeMillis(), "cache", true, host, addresses, "");
            return addresses;
        }
        if (entry == null) {
            filler.fillFullRecord(call, stats, stageStartTime, System.currentTimeMillis(), "cache", false, host, null, "cache null");
        } else {
            filler.fillFullRecord(call, stats, stageStartTime, System.currentTimeMillis(), "cache", false, host, null, "cache unAvailable");
            HostCache.getInstance().evict(entry.getHost(), entry.getNetworkType());
        }

        return null;
    }

    /**
     * Local DNS is used outright, with code 0, 4 or 5, when the strategy is 0, when the host is
     * listed for local DNS, or when the call reports no network. Only after those checks do
     * strategies 1 and 2 choose an ordering; any other value falls back to local.
     */
    private List<InetAddress> resolveByStrategy(String host, Call2 call, DnsStats stats) throws UnknownHostException {
        if (DnsSettings.getInstance().getResolveStrategy() == 0) {
            stats.setResolveType(0);
            return resolveLocal(host, call, stats);
        }

        if (DnsSettings.getInstance().shouldUseLocalDns(host)) {
            stats.setResolveType(4);
            return resolveLocal(host, call, stats);
        }

        if (!call.isNetworkAvailable()) {
            stats.setResolveType(5);
            return resolveLocal(host, call, stats);
        }

        switch (DnsSettings.getInstance().getResolveStrategy()) {
            case 1:
                return resolveLocalThenHttp(host, call, stats);
            case 2:
                return resolveHttpThenLocal(host, call, stats);
            default:
                stats.setResolveType(0);
                return resolveLocal(host, call,stats);
        }
    }

    /**
     * Returns a randomly chosen configured IP when IP-direct is allowed for the call and enabled
     * globally, otherwise null so resolve continues. A lookup error on that IP propagates to the
     * caller.
     */
    private List<InetAddress> resolveIpDirectFirst(String host, Call2 call, DnsStats stats) throws UnknownHostException {
        TraceRecordFiller filler = new TraceRecordFiller();
        if (call.isIpDirectAllowed() && !call.isIpDirectFirstDisabled() && !call.isIpDirectFirstSkipped()
                && DnsSettings.getInstance().isIpDirectFirstEnabled()) {
            stats.setResolveType(6);
            List<InetAddress> addresses = resolveFromConfig(host);
            if (addresses != null && !addresses.isEmpty()) {
                // The configured IP answers now, while a background local lookup refreshes the
                // cache for later calls.
                new PrefetchThread(host).start();
                filler.fillBasicRecord(call, stats, "ip direct first", true, host, addresses, "");
                return addresses;
            }
        }
        return null;
    }

    /**
     * Unlike the first-choice path, a missing configuration here is fatal: the call gets an
     * UnknownHostException instead of any DNS fallback.
     */
    private List<InetAddress> resolveIpDirectGuaranteed(String host, Call2 call, DnsStats stats) throws UnknownHostException {
        TraceRecordFiller filler = new TraceRecordFiller();
        stats.setResolveType(7);
        List<InetAddress> addresses = resolveFromConfig(host);
        if (addresses != null && !addresses.isEmpty()) {
            filler.fillBasicRecord(call, stats, "ip direct guaranteed", true, host, addresses, "");
            return addresses;
        }
        throw new UnknownHostException("ip direct guaranteed: no corresponding address in the online configuration for " + host);
    }

    /**
     * Tries HTTP DNS (type 3) and falls back to local DNS (type 2) on any IOException, including
     * UnknownHostException; a local failure then propagates. When the call forces local DNS, HTTP
     * is skipped and a local failure is rethrown with a generic message.
     */
    private List<InetAddress> resolveHttpThenLocal(String host, Call2 call, DnsStats stats) throws UnknownHostException {
        List<InetAddress> addresses;
        if (call.isLocalDnsForced()) {
            try {
                stats.setResolveType(2);
                return resolveLocal(host, call, stats);
            } catch (IOException ex) {
                throw new UnknownHostException("returned no addresses for " + host);
            }
        }

        try {
            stats.setResolveType(3);
            addresses = resolveHttp(host, call, stats);
            return addresses;
        } catch (IOException httpEx) {
            stats.setResolveType(2);
            addresses = resolveLocal(host, call, stats);
            return addresses;
        }
    }

    /**
     * Mirror of resolveHttpThenLocal: local DNS first (type 0), then HTTP (type 1) only after an
     * UnknownHostException, and a forced-HTTP call never tries local. Any HTTP failure surfaces as
     * UnknownHostException, so callers see one exception type.
     */
    private List<InetAddress> resolveLocalThenHttp(String host, Call2 call, DnsStats stats) throws UnknownHostException {
        List<InetAddress> addresses;
        if (call.isHttpDnsForced()) {
            try {
                stats.setResolveType(1);
                return resolveHttp(host, call, stats);
            } catch (IOException ex) {
                throw new UnknownHostException("returned no addresses for " + host);
            }
        }
        try {
            stats.setResolveType(0);
            addresses = resolveLocal(host, call, stats);
            return addresses;
        } catch (UnknownHostException localEx) {
            try {
                stats.setResolveType(1);
                addresses = resolveHttp(host, call, stats);
                return addresses;
            } catch (IOException httpEx) {
                throw new UnknownHostException("returned no addresses for " + host);
            }

        }
    }

    /**
     * A lookup counts as failed when it throws, returns nothing, or returns addresses that
     * DnsSettings reports as hijacked. Each case writes a failed trace record before throwing,
     * which is what lets resolveLocalThenHttp fall back to HTTP.
     */
    private List<InetAddress> resolveLocal(String host, Call2 call, DnsStats stats) throws UnknownHostException {
        TraceRecordFiller filler = new TraceRecordFiller();
        Long stageStartTime = System.currentTimeMillis();
        List<InetAddress> addresses;
        try {
            addresses = LocalDns.INSTANCE.lookup(host);
        } catch (UnknownHostException e) {
            filler.fillFullRecord(call, stats, stageStartTime, System.currentTimeMillis(), "local", false, host, null, e.toString());
            throw e;
        }
        if (addresses == null || addresses.isEmpty()) {
            filler.fillFullRecord(call, stats, stageStartTime, System.currentTimeMillis(), "local", false, host, null, "address empty");
            throw new UnknownHostException("local dns returned no addresses for " + host);
        }
        if (DnsSettings.getInstance().isHijacked(addresses)) {
            filler.fillFullRecord(call, stats, stageStartTime, System.currentTimeMillis(), "local", false, host, addresses, "local dns has been hijacked");
            throw new UnknownHostException(host + " local dns has been hijacked.");
        }
        filler.fillFullRecord(call, stats, stageStartTime, System.currentTimeMillis(), "local", true, host, addresses, "");
        return addresses;
    }

    /**
     * Same contract as resolveLocal but without the hijack check, recorded with fillRoutingRecord;
     * the same filler is also passed into HttpDnsClient.lookup.
     */
    private List<InetAddress> resolveHttp(String host, Call2 call, DnsStats stats) throws IOException {
        Long stageStartTime = System.currentTimeMillis();
        TraceRecordFiller filler = new TraceRecordFiller();

        List<InetAddress> addresses;
        try {
            HttpDnsClient httpDnsClient = new HttpDnsClient();
            addresses = httpDnsClient.lookup(host, filler);
        } catch (UnknownHostException e) {
            filler.fillRoutingRecord(call, stats, stageStartTime, System.currentTimeMillis(), "http", false, host, null, e.toString());
            throw e;
        }
        if (addresses == null || addresses.isEmpty()) {
            filler.fillRoutingRecord(call, stats, stageStartTime, System.currentTimeMillis(), "http", false, host, null, "addresses is empty");
            throw new UnknownHostException("http dns returned no addresses for " + host);
        }
        filler.fillRoutingRecord(call, stats, stageStartTime, System.currentTimeMillis(), "http", true, host, addresses, "");
        return addresses;
    }

    /**
     * Picks one configured IP uniformly at random (for three IPs, nextInt(3) yields index 0, 1 or
     * 2) and turns that literal into an InetAddress through LocalDns. Returns null when the host
     * has no configured IPs.
     */
    private List<InetAddress> resolveFromConfig(String host) throws UnknownHostException {
        ArrayList<String> ipList = IpDirectStrategyManager.getInstance().getIpList(host);
        if (ipList != null && !ipList.isEmpty()) {
            String ip = ipList.get(new Random().nextInt(ipList.size()));
            return LocalDns.INSTANCE.lookup(ip);
        }
        return null;
    }

    /**
     * Entry timestamps hold an absolute expiry time (now plus the cache TTL at save time), so an
     * entry is valid while the current time is still before it.
     */
    private boolean isCacheValid(HostEntry entry) {
        return (System.currentTimeMillis() - entry.getTimeStamp()) < 0;
    }

    /**
     * Only the first address is stored: a lookup returning three addresses caches a one-element IP
     * array. The call argument is not read, which lets PrefetchThread pass null.
     */
    private void saveToCache(String host, List<InetAddress> addresses, Call2 call) {
        HostEntry entry;
        if (addresses.size() <= 0) {
            return;
        }
        //将返回的数据解析出来，存到内存和数据库去
        String[] ips = new String[1];

        for (int i = 0; i < 1; i++) {
            ips[i] = addresses.get(i).getHostAddress();
        }

        int networkType = DnsConfig.getInstance().getNetworkType();
        // With a TTL of 60000 ms saved at time t, isCacheValid accepts the entry until t+60000.
        long timeStamp =  System.currentTimeMillis() + DnsSettings.getInstance().getCacheTtl();
        entry = new HostEntry(host, networkType, ips, timeStamp);
        HostCache.getInstance().put(entry);
    }

    /**
     * Background local lookup started by IP-direct-first. It caches a successful result only when
     * caching is enabled and drops lookup failures, since no caller waits on it.
     */
    private class PrefetchThread extends Thread {
        String hostName;

        public PrefetchThread(String hostName) {
            this.hostName = hostName;
        }

        @Override
        public void run() {
            try {
                List<InetAddress> addresses = LocalDns.INSTANCE.lookup(hostName);
                if (addresses != null && !addresses.isEmpty() && DnsSettings.getInstance().getCacheTtl() > 0) {
                    saveToCache(hostName, addresses, null);
                }
            } catch (UnknownHostException ex) {
            }
        }
    }
}

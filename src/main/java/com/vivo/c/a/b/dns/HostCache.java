/*
 * Keeps resolved host entries in a concurrent in-memory map keyed by host and network type, and
 * mirrors them into a SQLite table so they outlive the process. Inserts and deletes run
 * asynchronously on the DNS executor, while restoreFromDb opens the database synchronously to
 * reload unexpired rows and purge expired ones. A row counter, shared by the database callbacks
 * and guarded by the instance lock, triggers trimming once it reaches 500.
 */
package com.vivo.c.a.b.dns;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.vivo.database.sql.RowData;
import com.vivo.database.sql.SQLites;
import com.vivo.database.sql.WhereClause;
import com.vivo.network.client.internal.database.location.DbLocation;
import com.vivo.sysinfo.DnsLog;
import com.vivo.sysinfo.DnsThreads;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class HostCache {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile HostCache instance = null;

    public HostCache() {
        entries = new ConcurrentHashMap<>();
    }

    public static HostCache getInstance() {
        if (instance == null) {
            synchronized (HostCache.class) {
                if (instance == null) {
                    instance = new HostCache();
                }
            }
        }
        return instance;
    }

    /**
     * Keys are host + "^" + networkType, e.g. "example.com^1"; restoreFromDb builds the same
     * format inline, so both must change together.
     */
    private ConcurrentHashMap<String, HostEntry> entries = null;

    /**
     * Approximate count of database rows, not of map entries; only the database callbacks, restore
     * and trimming update it.
     */
    private int size = 0;

    /**
     * ttl is the entry's absolute expiry time in milliseconds, not a duration, and address is the
     * IP list as a JSON array string.
     */
    public void insertToDb(final String host, final int networkType,
                                  final String address, final long ttl) {
        runOnDb(new ValueCallback<SQLites>() {
            @Override
            public void onReceiveValue(SQLites sqLites) {
                insertHost(sqLites);
            }

            public void insertHost(SQLites sqLites) {
                if (sqLites == null) {
                    DnsLog.error("HostCacheDataBase", "sqlites is null");
                    return;
                }
                try {
                    sqLites.insertInto("NetworkSDK_host_cache")
                            .value("host", host)
                            .value("conn_type", networkType)
                            .value("address", address)
                            .value("ttl", ttl)
                            .execute();
                    // The counter goes up only after the insert succeeds; trimming then checks
                    // whether the table has grown too large.
                    synchronized (HostCache.this) {
                        size++;
                    }
                    trimOldEntries(sqLites);
                } catch (Exception ex) {
                    DnsLog.error("HostCacheDataBase", "exception" + ex.toString());
                }
            }
        });
    }


    public void deleteFromDb(final String host, final int networkType) {
        runOnDb(new ValueCallback<SQLites>() {
            @Override
            public void onReceiveValue(SQLites sqLites) {
                deleteHost(sqLites);
            }

            public void deleteHost(SQLites sqLites) {
                if (sqLites == null) {
                    DnsLog.error("HostCacheDataBase", "sqlites is null");
                    return;
                }
                try {
                    sqLites.deleteFrom("NetworkSDK_host_cache")
                            .where(WhereClause.equalTo("host", host))
                            .and(WhereClause.equalTo("conn_type", networkType)).execute();
                    synchronized (HostCache.this) {
                        size--;
                    }
                } catch (Exception e) {
                    DnsLog.warn("HostCacheDataBase", "deleteHostCache failed " + e.toString());
                }
            }
        });
    }

    private void runOnDb(ValueCallback<SQLites> callback) {
        SQLites.openAsync(DbLocation.DEFAULT, DnsThreads.getExecutor(), callback);
    }

    private SQLites openDb() {
        return SQLites.open(DbLocation.DEFAULT, DnsThreads.getExecutor());
    }

    /**
     * Memory is updated synchronously and the database asynchronously, so a get right after put
     * sees the entry before the row is written. Entries with no host, no IPs or network type 2 are
     * ignored, and below API level 19 entries stay memory-only.
     */
    public void put(HostEntry entry) {
        if (TextUtils.isEmpty(entry.getHost())
                || entry.hasNoIps()
                || entry.getNetworkType() == 2) {
            return;
        }

        String key = buildKey(entry.getHost(), entry.getNetworkType());
        entries.put(key, entry);
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                JSONArray arr = new JSONArray(entry.getIps());
                insertToDb(entry.getHost(), entry.getNetworkType(),
                        arr.toString(), entry.getTimeStamp());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Once the counter reaches 500, keeps the 400 rows with the latest expiry times (ORDER BY ttl
     * DESC skips 400, and LIMIT -1 selects all the rest for deletion), then resets the counter to
     * 400.
     */
    private synchronized void trimOldEntries(SQLites sqLites) {
        if (size < 500) {
            return;
        }
        if (sqLites == null) {
            return;
        }
        try {
            sqLites.getDatabase().getWritableDatabase()
                    .execSQL("DELETE FROM NetworkSDK_host_cache WHERE ttl IN (SELECT ttl FROM NetworkSDK_host_cache ORDER BY ttl DESC  LIMIT -1 OFFSET 400) ");
            size = 400;
        } catch (Exception ex) {
            DnsLog.debug("HostCacheDataBase", "deleteOlderHostCacheEntries failed " + ex.toString());
        }
    }

    /**
     * Removes the entry from memory immediately; the row is deleted later on the executor.
     */
    public void evict(String host, int networkType) {
        String key = buildKey(host, networkType);
        entries.remove(key);
        deleteFromDb(host, networkType);
    }

    /**
     * Rows whose expiry is at or before the start time are skipped while loading, then deleted in
     * one statement, and trimming runs last. Any failure, such as malformed address JSON, aborts
     * the rest of the restore.
     */
    public void restoreFromDb() {
        SQLites sqLites = openDb();
        if (sqLites == null) {
            DnsLog.error("HostCacheDataBase", "sqlites is null");
            return;
        }
        try {
            long currentTime = System.currentTimeMillis();
            for (RowData result : sqLites.selectFrom("NetworkSDK_host_cache").execute()) {
                String host = result.getString("host");
                int networkType = result.getInt("conn_type");
                long ttl = result.getLong("ttl");

                if (ttl <= currentTime) {
                    continue;
                } else {
                    String address = result.getString("address");
                    JSONArray jsonArray = new JSONArray(address);

                    List<String> array = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        array.add(jsonArray.getString(i));
                    }
                    String[] ips = array.toArray(new String[array.size()]);
                    HostEntry val = new HostEntry(host, networkType, ips, ttl);
                    String key = host + "^" + networkType;
                    entries.put(key, val);
                    synchronized (this) {
                        size++;
                    }
                }
            }
            sqLites.getDatabase().getWritableDatabase()
                    .execSQL("DELETE FROM NetworkSDK_host_cache WHERE ttl <= ?", new Object[]{currentTime});
            trimOldEntries(sqLites);
        } catch (Exception ex) {
            DnsLog.error("HostCacheDataBase", "restoreHostCacheDataToMemory failed" + ex.toString());
        }
    }

    public HostEntry get(String host, int networkType) {
        String key = buildKey(host, networkType);
        return entries.get(key);
    }

    private String buildKey(String host, int networkType) {
        return host + "^" + networkType;
    }

}

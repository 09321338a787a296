/*
 * Keeps SharedPreferences files and databases usable under file-based encryption by moving them
 * between credential-encrypted and device-protected storage. While the user is locked, a name's
 * data is moved into device-protected storage and a flag file is written; on a later unlocked call
 * the flag triggers the move back and is deleted. Flag files live under the device-protected files
 * directory so they can be read while locked, and two per-process maps record names already moved,
 * so each name is migrated at most once per process. The public methods migrate first, then return
 * the device-protected context while locked and the given context otherwise.
 */
package com.vivo.device.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserManager;

import com.vivo.analytics.config.ManifestParser;
import com.vivo.analytics.core.log.Logger;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 兼容FBE工具类
 */
public class FbeUtil {

    /**
     * Only the presence of a key matters. The maps live in memory only, so a new process relies on
     * the flag files again, and names that needed no move are never added, so those calls check
     * the flag file every time.
     */
    private static ConcurrentHashMap<String, Boolean> movedPrefs = new ConcurrentHashMap<>(12);
    private static ConcurrentHashMap<String, Boolean> movedDatabases = new ConcurrentHashMap<>(12);

    /**
     * Migration runs before the context is chosen so the storage the caller opens already holds
     * the data.
     */
    public static Context prepareDatabaseContext(Context context, String name) {
        moveDatabaseIfNeeded(context, name);
        return getFbeContext(context);
    }

    /**
     * On API 24 exactly, the helpers both require a level above 24, so the given context is used
     * unchanged.
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        if(isAndroidNOrAbove()) {
            movePrefsIfNeeded(context, name);
            context = getFbeContext(context);
        }
        return context.getSharedPreferences(name, mode);
    }

    /**
     * 检查数据库是否需要迁移，需要则进行迁移，并通过标记文件记录迁移状态
     * @param context 上下文
     * @param name 数据库名称
     * @return 迁移结果
     */
    private static boolean moveDatabaseIfNeeded(Context context, String name) {
        // Nothing moves below API 25 or when the manifest's extended flag is set.
        if (Build.VERSION.SDK_INT > 24) {
            if (ManifestParser.getInstance(context).isExtendedFlagSet()) {
                return false;
            }
            // This lock-free check is repeated inside the lock, so two threads cannot both move
            // the same name.
            if (movedDatabases.get(name) != null) {
                return false;
            }
            String fbeFlag = "vivo_analytics_fbe_sqlite_" + name;
            // Locked with no flag means this is the first locked use of the name, so the data
            // moves from credential-encrypted into device-protected storage.
            if (isUserLocked(context)) {
                if (!hasFbeFlagFile(context, fbeFlag)) {
                    synchronized (movedDatabases) {
                        if (movedDatabases.get(name) == null) {
                            boolean result;
                            // When the given context is already device-protected, the application
                            // context is the source.
                            if (context.isDeviceProtectedStorage()) {
                                result = context.moveDatabaseFrom(context.getApplicationContext(), name);
                            } else {
                                Context deviceContext = context.createDeviceProtectedStorageContext();
                                result = deviceContext.moveDatabaseFrom(context, name);
                            }
                            if (Logger.DEBUG) {
                                Logger.debug("FBEUtil", "moveDatabaseFrom ce to de");
                            }
                            // The flag and the map entry are written whatever the move returned,
                            // so a failed move is not retried on later locked calls.
                            createFbeFlagFile(context, fbeFlag);
                            movedDatabases.put(name, true);
                            return result;
                        }
                    }
                } else {
                    // A flag means an earlier locked run already moved the data, so nothing is
                    // done and the name is not recorded in the map.
                    if (Logger.DEBUG) {
                        Logger.debug("FBEUtil", "moveDatabaseFrom current mode is fbe and last mode is fbe, no need move");
                    }
                }
            } else {
                // Unlocked, with a flag left from a locked run: the data is moved back from
                // device-protected storage, the flag is removed and the name recorded.
                if (hasFbeFlagFile(context, fbeFlag)) {
                    synchronized (movedDatabases) {
                        if (movedDatabases.get(name) == null) {
                            // A device-protected context short-circuits to true without moving,
                            // since the data is already where that context reads it.
                            boolean result = context.isDeviceProtectedStorage()
                                    || context.moveDatabaseFrom(context.createDeviceProtectedStorageContext(), name);
                            removeFbeFlagFile(context, fbeFlag);
                            movedDatabases.put(name, true);
                            return result;
                        }
                    }
                } else {
                    if (Logger.DEBUG) {
                        Logger.debug("FBEUtil", "moveDatabaseFrom current mode is normal and last mode is normal, no need move");
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasFbeFlagFile(Context context, String fileName) {
        File file = getFbeFlagFile(context, fileName);
        // Checking also creates the flag directory, as a side effect of getFbeFlagFile.
        return file.exists();
    }

    private static void removeFbeFlagFile(Context context, String fileName) {
        File file = getFbeFlagFile(context, fileName);
        try {
            file.delete();
        } catch (Exception e) {
            if(Logger.DEBUG) {
                Logger.error("FBEUtil", "rmFbeFlagFile Exception:", e);
            } else {
                Logger.error("FBEUtil", "rmFbeFlagFile Exception:" + e.getMessage());
            }
        }
    }

    /**
     * Reports locked only on API 25+, for a credential-encrypted context, when UserManager is
     * missing or says the user is not unlocked; a device-protected context or an exception counts
     * as unlocked.
     */
    private static boolean isUserLocked(Context context) {
        if (Build.VERSION.SDK_INT > 24 && !context.isDeviceProtectedStorage()) {
            boolean b = false;
            try {
                UserManager um = context.getSystemService(UserManager.class);
                if (um != null && um.isUserUnlocked()) {
                    b = true;
                }
            } catch (Throwable e) {
                if (Logger.DEBUG) {
                    Logger.error("FBEUtil", "isUnlock Exception:", e);
                } else {
                    Logger.error("FBEUtil", "isUnlock Exception:" + e.getMessage());
                }
                return false;
            }
            return !b;
        }
        return false;
    }

    private static Context toDeviceProtectedContext(Context context) {
        if(!context.isDeviceProtectedStorage()) {
            return context.createDeviceProtectedStorageContext();
        } else {
            return context;
        }
    }

    /**
     * The flag always lives in the device-protected files directory, whichever context is passed,
     * so its presence can be read while locked; the mkdir result is not checked.
     */
    private static File getFbeFlagFile(Context context, String fileName) {
        File dataDir;
        File flagDir;
        Context deviceContext = toDeviceProtectedContext(context);
        dataDir = deviceContext.getFilesDir();
        flagDir = new File(dataDir, "vivo_data_fbe_dir");
        if (!flagDir.exists()) {
            flagDir.mkdir();
        }
        return new File(flagDir, fileName);
    }

    /**
     * 检查sp是否需要迁移，需要则进行迁移，并通过标记文件记录迁移状态
     * @param context 上下文
     * @param name sp名称
     * @return 迁移结果
     */
    private static boolean movePrefsIfNeeded(Context context, String name) {
        if (Build.VERSION.SDK_INT > 24) {
            if (ManifestParser.getInstance(context).isExtendedFlagSet()) {
                if (Logger.DEBUG) {
                    Logger.debug("FBEUtil", "moveSharedPreferencesFrom DefaultToDeviceProtectedStorage");
                }
                return false;
            }
            if (movedPrefs.get(name) != null) {
                if (Logger.DEBUG) {
                    Logger.debug("FBEUtil", "moveSharedPreferencesFrom moved");
                }
                return false;
            }
            // A separate prefix keeps a preferences file and a database with the same name from
            // sharing one flag.
            String fbeFlag = "vivo_analytics_fbe_sp_" + name;
            if (isUserLocked(context)) {
                if (!hasFbeFlagFile(context, fbeFlag)) {
                    synchronized (movedPrefs) {
                        if (movedPrefs.get(name) == null) {
                            boolean result;
                            if (context.isDeviceProtectedStorage()) {
                                result = context.moveSharedPreferencesFrom(context.getApplicationContext(), name);
                            } else {
                                Context deviceContext = context.createDeviceProtectedStorageContext();
                                result = deviceContext.moveSharedPreferencesFrom(context, name);
                            }
                            if (Logger.DEBUG) {
                                Logger.debug("FBEUtil", "moveSharedPreferencesFrom ce to de " + (result ? "ok" : "failed"));
                            }
                            createFbeFlagFile(context, fbeFlag);
                            movedPrefs.put(name, true);
                            return result;
                        }
                    }
                } else {
                    if (Logger.DEBUG) {
                        Logger.debug("FBEUtil", "moveSharedPreferencesFrom current mode is fbe and last mode is fbe, no need move");
                    }
                }
            } else {
                // Unlocked with a leftover flag takes the same move-back path as for databases,
                // ending with the flag deleted and the name recorded.
                if (hasFbeFlagFile(context, fbeFlag)) {
                    synchronized (movedPrefs) {
                        if (movedPrefs.get(name) == null) {
                            boolean result = context.isDeviceProtectedStorage()
                                    || context.moveSharedPreferencesFrom(context.createDeviceProtectedStorageContext(), name);
                            removeFbeFlagFile(context, fbeFlag);
                            if (Logger.DEBUG) {
                                Logger.debug("FBEUtil", "moveSharedPreferencesFrom de to ce ");
                            }
                            movedPrefs.put(name, true);
                            return result;
                        }
                    }
                }
            }
        } else {
            if (Logger.DEBUG) {
                Logger.debug("FBEUtil", "moveSharedPreferencesFrom sdk int <= N!");
            }
        }
        return false;
    }

    private static Context getFbeContext(Context context) {
        // Uses the same lock test as migration, so a device-protected context is returned as is.
        if (Build.VERSION.SDK_INT > 24 && isUserLocked(context)) {
            return context.createDeviceProtectedStorageContext();
        }
        return context;
    }

    private static void createFbeFlagFile(Context context, String fileName) {
        File file = getFbeFlagFile(context, fileName);
        try {
            // createNewFile returns false without error when the flag already exists.
            file.createNewFile();
        } catch (Exception e) {
            if(Logger.DEBUG) {
                Logger.error("FBEUtil", "createFbeFlagFile Exception:", e);
            } else {
                Logger.error("FBEUtil", "createFbeFlagFile Exception:" + e.getMessage());
            }
        }
    }

    private static boolean isAndroidNOrAbove() {
        // Covers API 24 and above, one level lower than the above-24 checks that the migration
        // uses.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}

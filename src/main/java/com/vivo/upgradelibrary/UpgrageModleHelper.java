/*
 * A process-wide facade over the upgrade library, reached through getInstance. A caller runs
 * initialize once with an Application; it checks a permission and then fills the shared
 * ModuleBridge singleton with concrete handlers, UI parts and a map from upgrade level to
 * upgrade-mode class. Later calls hold no state of their own and hand off to ModuleBridge,
 * UpgradeTaskManager, UpgradeLauncher, DownloadManager, UiCommon or the dialog controller. So
 * queries, downloads and dialog actions read the bridge contents that initialize fills in. Static
 * helpers recover the upgrade dialog and report a finished upgrade by comparing version codes kept
 * in shared preferences with the installed one.
 */
package com.vivo.upgradelibrary;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.query.task.UpgradeTaskManager;
import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.interfaces.ICountryCode;
import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnInstallCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.interfaces.ToastListener;
import com.vivo.upgradelibrary.common.modulebridge.BridgeDefaults;
import com.vivo.upgradelibrary.common.modulebridge.BridgeState;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.AppVersionProvider;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogController;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeInfo;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeLauncher;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.prefs.SharedPrefsStore;
import com.vivo.upgradelibrary.moduleui.launcher.core.UiModuleLauncher;
import com.vivo.upgradelibrary.moduleui.dialog.UiDialogBuilder;
import com.vivo.upgradelibrary.moduleui.component.UiComponent;
import com.vivo.upgradelibrary.moduleui.common.UiCommon;
import com.vivo.upgradelibrary.moduleui.toast.ToastManager;
import com.vivo.upgradelibrary.normal.config.NormalConfig;
import com.vivo.upgradelibrary.normal.NormalEntry;
import com.vivo.upgradelibrary.normal.provider.NormalProvider;
import com.vivo.upgradelibrary.normal.NormalExtension;
import com.vivo.upgradelibrary.normal.support.NormalSupport;
import com.vivo.upgradelibrary.normal.NormalController;
import com.vivo.upgradelibrary.normal.NormalHandler;
import com.vivo.upgradelibrary.normal.upgrademode.ForceUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.NormalUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SilentInternalUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndExitUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndNotifyUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndSlientUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.support.UpgradeCleaner;
import com.vivo.upgradelibrary.normal.upgrademode.support.factory.UpgradeModeFactory;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

import java.util.HashMap;
import java.util.Map;

public class UpgrageModleHelper {
    /**
     * Each FLAG_ value is a single bit (2 = 1<<1, 8 = 1<<3, 512 = 1<<9, 33554432 = 1<<25, 67108864
     * = 1<<26), so callers can OR several into one int without them overlapping.
     */
    public static final int FLAG_CHECK_BY_USER = 67108864;
    public static final int FLAG_DIALOG_BACKGROUND_COLOR_WHITE = 512;
    public static final int FLAG_DOWNLOAD_DIALOG_HAS_BACKGROUND_BTN = 33554432;
    public static final int FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL = 8;
    public static final int FLAG_SUPPORT_PATCH_UPDATE = 2;
    /**
     * LEVEL_ values 1, 2, 3, 7, 8 and 9 match the keys initialize puts into the upgrade-mode map
     * (9 only off overseas devices); 5, 6 and -1 get no entry there.
     */
    public static final int LEVEL_FORCE_UPGRADE = 3;
    public static final int LEVEL_HAND_UPGRADE = 5;
    public static final int LEVEL_NONE = -1;
    public static final int LEVEL_NORMAL_UPGRADE = 1;
    public static final int LEVEL_SILENT_UPGRADE_IN_INTERNAL = 9;
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_EXIT_UPGRADE = 7;
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_NOTIFY_UPGRADE = 2;
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_SLIENT_UPGRADE = 8;
    public static final int LEVEL_WIFI_FORCE_UPGRADE = 6;
    public static final int DEFAULT_FLAG = BridgeDefaults.DEFAULT;
    public static boolean sInstalling = false;
    /**
     * Created on the first getBuilder call and then reused, so every later caller gets the same
     * Builder instance.
     */
    private UpgradeModleBuilder.Builder builder = null;

    /**
     * Private so the only instance is the one built by SingletonHolder.
     */
    private UpgrageModleHelper() {
    }

    public UpgradeModleBuilder.Builder getBuilder() {
        if (this.builder == null) {
            this.builder = new UpgradeModleBuilder.Builder();
        }
        return this.builder;
    }

    /**
     * Starts a query with the flag set to true and no query listener; doQueryProgress makes the
     * same call with false and the caller's listener.
     */
    public void doUpdateProgress(UpgradeConfigure configure, OnExitApplicationCallback callback) {
        UpgradeTaskManager.getInstance().startQuery(configure, true, null, callback);
    }

    public void doQueryProgress(UpgradeConfigure configure, OnUpgradeQueryListener listener,
                                OnExitApplicationCallback callback) {
        UpgradeTaskManager.getInstance().startQuery(configure, false, listener, callback);
    }

    public void setUpgradeStateCallBack(UpgradeStateCallBack callBack) {
        ModuleBridge.getInstance().setUpgradeStateCallBack(callBack);
    }

    public InstallOptimal getInstallOptimal() {
        return ModuleBridge.getInstance().getInstallOptimal();
    }

    public void registerBackInstaller(InstallOptimal callBack) {
        ModuleBridge.getInstance().setInstallOptimal(callBack);
    }

    /**
     * The three shorter overloads all pass null for the arguments they omit and end in the
     * three-argument form.
     */
    public void doDownloadProgress(AppUpdateInfo appUpdateInfo) {
        doDownloadProgress(appUpdateInfo, null, null);
    }

    public void doDownloadProgress(AppUpdateInfo appUpdateInfo, OnExitApplicationCallback callback) {
        doDownloadProgress(appUpdateInfo, callback, null);
    }

    public void doDownloadProgress(AppUpdateInfo appUpdateInfo, OnUpgradeButtonOnClickListener listener) {
        doDownloadProgress(appUpdateInfo, null, listener);
    }

    public void doDownloadProgress(AppUpdateInfo appUpdateInfo, OnExitApplicationCallback callback,
                                   OnUpgradeButtonOnClickListener listener) {
        // prepare is called before launch on every download request; the final false passed to
        // launch is fixed for all callers here.
        UpgradeLauncher.prepare();
        UpgradeLauncher.launch(appUpdateInfo, callback, listener, false);
    }

    /**
     * The dialog controller is marked as stopped before the query tasks are cancelled.
     */
    public void doStopQuery() {
        ModuleBridge.getInstance().getDialogController().setQueryStopped(true);
        UpgradeTaskManager.getInstance().stopQuery();
    }

    public void tryStopDownload() {
        DownloadManager.getInstance().stopDownload();
    }

    public void setOnActivityMultiWindowChangedCallback(OnActivityMultiWindowChangedCallback listener) {
        ModuleBridge.getInstance().setOnActivityMultiWindowChangedCallback(listener);
    }

    /**
     * Returns whether the upgrade dialog activity is active, after UiCommon.init has run.
     */
    public static boolean tryToSaveUpgradeState() {
        UiCommon.init();
        Logger.info("UIModuleManager", "tryToSaveUpgradeStateVivoUpgradeActivityDialog.isActive()>>" + VivoUpgradeActivityDialog.isActive());
        return VivoUpgradeActivityDialog.isActive();
    }

    public static boolean tryToRecoveryForForceUpgrade() {
        UiCommon.init();
        Logger.info("UIModuleManager", "tryToRecoveryForForceUpgrade()");
        UpgradeInfo upgradeInfo = ModuleBridge.getInstance().getUpgradeInfo();
        if (upgradeInfo == null) {
            return false;
        }
        // Level 3 is LEVEL_FORCE_UPGRADE, and only that level triggers recovery. The method then
        // returns true whatever tryRecovery reports, unlike tryToRecoveryUpgrade, which passes
        // tryRecovery's result through.
        if (upgradeInfo.getUpgradeLevel() == 3) {
            UiCommon.tryRecovery();
            return true;
        }
        Logger.info("UIModuleManager", "not force upgrade mode, stop.");
        return false;
    }

    public static boolean tryToRecoveryUpgrade() {
        UiCommon.init();
        return UiCommon.tryRecovery();
    }

    public void doClearWork() {
    }

    public void initialize(Application context, Identifier identifier) {
        // Does nothing for a null context or once BridgeState reports the bridge as set up, so
        // repeated calls do not wire things twice.
        if (context != null && !BridgeState.isInited()) {
            try {
                // The secure-settings permission is checked only on devices that are not overseas.
                if (!DeviceUtils.isOverseas()) {
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        // A signature match with the "android" package means the app is signed
                        // with the platform key; only such apps go on to the WRITE_SECURE_SETTINGS
                        // check.
                        if (PackageManager.SIGNATURE_MATCH != pm.checkSignatures("android", context.getPackageName())) {
                            Logger.debug("UpgrageModleHelper", "This is not system signature app ,do not need WRITE_SECURE_SETTINGS permission.");
                        } else if (PackageManager.PERMISSION_GRANTED != pm.checkPermission("android.permission.WRITE_SECURE_SETTINGS", context.getPackageName())) {
                            // debuggable builds fail fast, release builds only warn
                            if ((context.getApplicationInfo().flags & 2) != 0) {
                                throw new NoWriteSecureException("domestic app must have WRITE_SECURE_SETTINGS permission!!!");
                            }
                            Logger.warn("UpgrageModleHelper", "domestic app must have WRITE_SECURE_SETTINGS permission!!!");
                        }
                    }
                }
            } catch (NoWriteSecureException e) {
                // Rethrown so that the catch-all below does not swallow it. Any other failure
                // during the check is only logged, and setup carries on.
                throw e;
            } catch (Exception e) {
                Logger.error("UpgrageModleHelper", "checkWriteSecurePermission error : ", e);
            }
            ModuleBridge bridge = ModuleBridge.getInstance();
            // Wiring happens only when attach succeeds. If it fails, the state is never set, so a
            // later initialize call tries again.
            if (bridge.attach(context)) {
                bridge.setIdentifier(identifier);
                bridge.setNormalConfig(new NormalConfig());
                bridge.setEntryClass(NormalEntry.class);
                bridge.setNormalHandler(new NormalHandler());
                bridge.setNormalProvider(NormalProvider.getInstance());
                bridge.setUiModuleLauncher(new UiModuleLauncher(null));
                bridge.setUiComponent(new UiComponent());
                bridge.setToastManager(new ToastManager());
                bridge.setDialogBuilder(new UiDialogBuilder(context));
                bridge.setNormalController(new NormalController());
                bridge.setExtensionClass(NormalExtension.class);
                bridge.setSupportClass(NormalSupport.class);
                bridge.setUpgradeModeFactory(UpgradeModeFactory.getInstance());
                // upgrade level -> upgrade mode implementation
                HashMap map = new HashMap<>();
                map.put(1, NormalUpgrade.class);
                map.put(3, ForceUpgrade.class);
                map.put(2, SlientDownloadAndNotifyUpgrade.class);
                map.put(7, SlientDownloadAndExitUpgrade.class);
                map.put(8, SlientDownloadAndSlientUpgrade.class);
                if (!DeviceUtils.isOverseas()) {
                    // Level 9 maps to SilentInternalUpgrade only on devices that are not overseas,
                    // so there that level has no mode class.
                    map.put(9, SilentInternalUpgrade.class);
                }
                bridge.setUpgradeModes(map);
                // The reporter's callback adapter gets this helper instance.
                bridge.getReporter().setCallback(new UpgradeCallbackAdapter(this));
                // The state is set last, after every bridge setter above has run, so an exception
                // part-way through leaves the bridge marked as not set up.
                BridgeState.setState(0);
            }
        }
    }

    public boolean isInited() {
        return BridgeState.isInited();
    }

    public boolean isForceMode() {
        UpgradeInfo upgradeInfo = ModuleBridge.getInstance().getUpgradeInfo();
        // True only when upgrade info has already been stored on the bridge and its level is 3;
        // with no info it returns false.
        return upgradeInfo != null && upgradeInfo.getUpgradeLevel() == 3;
    }

    public void forceCancelNotification(Context context) {
        INotification notification = ModuleBridge.getInstance().getNotification();
        if (notification != null) {
            notification.cancel(context);
        }
    }

    public OnInstallCallback getOnInstallCallback() {
        return ModuleBridge.getInstance().getOnInstallCallback();
    }

    public void setOnInstallCallback(OnInstallCallback callback) {
        ModuleBridge.getInstance().setOnInstallCallback(callback);
    }

    public void setmToastListener(ToastListener listener) {
        // The listener is static on ToastManager, so it is shared process-wide rather than kept on
        // this helper.
        ToastManager.setToastListener(listener);
    }

    public void setNotifyDealer(NotifyDealer notifyDealer) {
        ModuleBridge.getInstance().setNotifyDealer(notifyDealer);
    }

    public void onMainActivityDestroy() {
        Logger.debug("UpgrageModleHelper", "onMainActivityDestroy");
        UpgradeCleaner.getInstance().release();
    }

    public void setCountryCode(ICountryCode countryCode) {
        ModuleBridge.getInstance().setCountryCode(countryCode);
    }

    public void triggerSInstall() {
        ModuleBridge.getInstance().triggerSInstall();
    }

    public void hideDialog() {
        // Each dialog method here, down to destroyDialogActivity, quietly does nothing (or returns
        // false) when the bridge has no dialog controller yet.
        DialogController dialogController = ModuleBridge.getInstance().getDialogController();
        if (dialogController == null) {
            return;
        }
        dialogController.hide();
    }

    public void showDialog() {
        DialogController dialogController = ModuleBridge.getInstance().getDialogController();
        if (dialogController == null) {
            return;
        }
        dialogController.show();
    }

    public void removeDialog() {
        DialogController dialogController = ModuleBridge.getInstance().getDialogController();
        if (dialogController == null) {
            return;
        }
        dialogController.remove();
    }

    public void setAppBackGroundState(AppBackGroundState onAppBackGroundState) {
        ModuleBridge.getInstance().getAppStateMonitor().setAppBackGroundState(onAppBackGroundState);
    }

    public boolean isDialogActivityShowing() {
        DialogController dialogController = ModuleBridge.getInstance().getDialogController();
        if (dialogController == null) {
            return false;
        }
        return dialogController.isShowing();
    }

    public void destroyDialogActivity() {
        DialogController dialogController = ModuleBridge.getInstance().getDialogController();
        if (dialogController == null) {
            return;
        }
        dialogController.destroy();
    }

    /**
     * Returns without reporting or storing anything when no origin version was ever stored (-1) or
     * the installed version is not newer. For example, origin 100 stays as it is when the
     * installed version is 100. With origin 100, installed 105 and target 105, it reports the
     * success event and stores 105. With installed 103 and target 105, no event is sent but 103 is
     * still stored, so the next call sees 103 >= 103 and stays silent.
     */
    static void checkVersionAndReportUpgrade() {
        int originVersionCode = SharedPrefsStore.getInstance().getInt("vivo_upgrade_pref_version_code", -1);
        int newVersionCode = SharedPrefsStore.getInstance().getInt("vivo_upgrade_new_version_code", -1);
        int newUpgradeLevel = SharedPrefsStore.getInstance().getInt("vivo_upgrade_level", 1);
        int originUpgradeLevel = SharedPrefsStore.getInstance().getInt("vivo_upgrade_origin_level", 1);
        // The long version code is narrowed to int before it is compared with the int values
        // stored in preferences.
        int updateVersion = (int) AppVersionProvider.getInstance().getVersionCode();
        Logger.info("UpgrageModleHelper", "old version: " + originVersionCode + " , new version: " + updateVersion + " target version: " + newVersionCode);
        if (-1 == originVersionCode || originVersionCode >= updateVersion) {
            Logger.info("UpgrageModleHelper", "do not report : ORIGIN_CODE_UPDATE_SUCCESS");
            return;
        }
        Logger.info("UpgrageModleHelper", "do report : ORIGIN_CODE_UPDATE_SUCCESS");
        if (updateVersion == newVersionCode) {
            Logger.info("UpgrageModleHelper", "upgrade success from sdk");
            Map<String, String> map = new HashMap<>();
            // The stored setup way goes into d_param1, with an empty string when none was saved.
            map.put("d_param1", SharedPrefsStore.getInstance().getString("vivo_upgrade_setup_way", ""));
            ModuleBridge.getInstance().getReporter().reportEvent("00016|165", Integer.toString(newVersionCode), Integer.toString(newUpgradeLevel), "", String.valueOf(originUpgradeLevel), map);
        }
        // The installed version becomes the new origin, so the same upgrade is reported at most
        // once.
        SharedPrefsStore.getInstance().putInt("vivo_upgrade_pref_version_code", updateVersion);
        Logger.info("UpgrageModleHelper", "old version: " + originVersionCode + " new version: " + updateVersion + " update success ");
    }

    public static UpgrageModleHelper getInstance() {
        // The holder class is loaded on first access, so the instance is created lazily, and the
        // JVM's class-initialization locking makes that creation thread-safe.
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static UpgrageModleHelper instance = new UpgrageModleHelper();
    }

    /**
     * An unchecked exception, so initialize can throw it without declaring it; debuggable
     * platform-signed apps that lack the permission get it raised out of initialize.
     */
    private class NoWriteSecureException extends RuntimeException {
        public NoWriteSecureException(String message) {
            super(message);
        }
    }
}

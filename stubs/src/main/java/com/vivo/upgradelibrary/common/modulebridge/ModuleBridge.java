package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.util.Log;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.interfaces.ICountryCode;
import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.interfaces.OnInstallCallback;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogController;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeInfo;
import com.vivo.upgradelibrary.moduleui.component.UiComponent;
import com.vivo.upgradelibrary.moduleui.dialog.UiDialogBuilder;
import com.vivo.upgradelibrary.moduleui.launcher.core.UiModuleLauncher;
import com.vivo.upgradelibrary.moduleui.toast.ToastManager;
import com.vivo.upgradelibrary.normal.NormalController;
import com.vivo.upgradelibrary.normal.NormalHandler;
import com.vivo.upgradelibrary.normal.config.NormalConfig;
import com.vivo.upgradelibrary.normal.provider.NormalProvider;
import com.vivo.upgradelibrary.normal.upgrademode.support.factory.UpgradeModeFactory;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

import java.util.Map;

/**
 * Stand-in for the module bridge of vivo's upgrade library (not available). It keeps the app it is
 * attached to and the callbacks that are read back. The library's modules (dialogs, notification,
 * download, install) are not here: what the helper hands in for them is accepted and dropped,
 * there is no notification and no upgrade in progress, and events are written to the log.
 */
public final class ModuleBridge {
    private static final ModuleBridge INSTANCE = new ModuleBridge();
    private final DialogController dialogController = new DialogController();
    private final Reporter reporter = new Reporter();
    private final AppStateMonitor appStateMonitor = new AppStateMonitor();
    private Context context;
    private InstallOptimal installOptimal;
    private OnInstallCallback onInstallCallback;

    public static ModuleBridge getInstance() {
        return INSTANCE;
    }

    public boolean attach(Context context) {
        this.context = context.getApplicationContext();
        return true;
    }

    public Context getContext() {
        return context;
    }

    public DialogController getDialogController() {
        return dialogController;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public AppStateMonitor getAppStateMonitor() {
        return appStateMonitor;
    }

    public UpgradeInfo getUpgradeInfo() {
        return null;
    }

    public INotification getNotification() {
        return null;
    }

    public InstallOptimal getInstallOptimal() {
        return installOptimal;
    }

    public void setInstallOptimal(InstallOptimal installOptimal) {
        this.installOptimal = installOptimal;
    }

    public OnInstallCallback getOnInstallCallback() {
        return onInstallCallback;
    }

    public void setOnInstallCallback(OnInstallCallback callback) {
        onInstallCallback = callback;
    }

    public void setUpgradeStateCallBack(UpgradeStateCallBack callBack) {
    }

    public void setOnActivityMultiWindowChangedCallback(OnActivityMultiWindowChangedCallback callback) {
    }

    public void setIdentifier(Identifier identifier) {
    }

    public void setNormalConfig(NormalConfig config) {
    }

    public void setEntryClass(Class<?> entryClass) {
    }

    public void setNormalHandler(NormalHandler handler) {
    }

    public void setNormalProvider(NormalProvider provider) {
    }

    public void setUiModuleLauncher(UiModuleLauncher launcher) {
    }

    public void setUiComponent(UiComponent component) {
    }

    public void setToastManager(ToastManager toastManager) {
    }

    public void setDialogBuilder(UiDialogBuilder builder) {
    }

    public void setNormalController(NormalController controller) {
    }

    public void setExtensionClass(Class<?> extensionClass) {
    }

    public void setSupportClass(Class<?> supportClass) {
    }

    public void setUpgradeModeFactory(UpgradeModeFactory factory) {
    }

    public void setUpgradeModes(Map<Integer, Class<?>> modes) {
    }

    public void setNotifyDealer(NotifyDealer notifyDealer) {
    }

    public void setCountryCode(ICountryCode countryCode) {
    }

    /** Starts a silent install; no package is downloaded here, so there is none to install. */
    public void triggerSInstall() {
    }

    /** Sends the library's events; the report server is not here, so they go to the log. */
    public static final class Reporter {
        public void setCallback(Object callback) {
        }

        public void reportEvent(String eventId, String version, String level, String extra, String originLevel,
                                Map<String, String> params) {
            Log.i("UpgradeReporter", eventId + " " + version + " " + level + " " + originLevel + " " + params);
        }
    }

    /** Watches the app going to the background; the library's background work is not here. */
    public static final class AppStateMonitor {
        public void setAppBackGroundState(AppBackGroundState state) {
        }
    }
}

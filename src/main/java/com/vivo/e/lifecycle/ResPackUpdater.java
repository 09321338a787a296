/*
 * Keeps a local full resource zip in step with the server, extracts it into the resource cache,
 * and rebuilds the fast index over the extracted files. A run hashes the local pack, extracts it,
 * and asks the server (or a configured resolver) for an update rule. Depending on the rule, it
 * keeps the pack, wipes it, applies a binary patch, or downloads a new full pack. Each new pack's
 * SHA-256 is checked before it is renamed into place. A shared static flag stops overlapping runs,
 * and every failure goes through handleUpdateError, which either wipes everything or keeps the
 * previous data.
 */
package com.vivo.e.lifecycle;

import android.text.TextUtils;

import com.vivo.patch.NativeLibLoader;
import com.vivo.patch.PatchUtils;
import com.vivo.http.CommonParams;
import com.vivo.http.RequestUtils;
import com.vivo.webturbo.model.ResourceRule;
import com.vivo.config.parser.UpdateParser;
import com.vivo.risk.WebTurboFusing;
import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.webturbo.util.EventReporter;
import com.vivo.webturbo.util.FileHashUtils;
import com.vivo.webturbo.util.IoUtils;
import com.vivo.webturbo.util.Logger;
import com.vivo.webturbo.util.NetworkUtils;
import com.vivo.webturbo.util.thread.BackgroundExecutor;
import com.vivo.webturbo.util.thread.MainThreadExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResPackUpdater {

    /**
     * Busy flag shared by startUpdate and startUpdateFrom. It is set before the task is posted and
     * cleared when the task ends, so a call made while a task is pending or running returns at
     * once.
     */
    private static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * 开启线程清空索引、缓存和本地资源包
     */
    static void startUpdate() {
        if (running.get()) {
            return;
        }
        running.set(true);
        // Reset order is index, then resource cache, then every file in the resource directory,
        // temporary packs included. The flag is cleared only after all three steps.
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FastIndexManager.getInstance().clear();
                clearCache();
                deleteAllFullPacks();
                running.set(false);
            }
        });
    }

    /**
     * 开启线程去执行资源包更新
     */
    static void startUpdateFrom(final WebTurboRemoteConfigManager.RequestSource requestSource) {
        if (running.get()) {
            return;
        }
        running.set(true);
        // The update does network I/O, hashing, patching and unzipping, so it is posted to the
        // background executor.
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Only an init-sourced run resets the fusing error counters; runs from other
                // sources keep adding to the existing counts.
                if (requestSource == WebTurboRemoteConfigManager.RequestSource.FROM_INIT) {
                    WebTurboFusing.resetErrors();
                }
                try {
                    runUpdate(requestSource);
                } finally {
                    running.set(false);
                }
            }
        });
    }

    /**
     * Drives one full update cycle. The local hash starts empty and keeps that value when no pack
     * file exists; that value is then what goes to the server.
     */
    private static void runUpdate(WebTurboRemoteConfigManager.RequestSource requestSource) {
        if (WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.info("WebTurboResPackPrapreTool", "更新资源包 start");
        } else {
            Logger.info("WebTurboResPackPrapreTool", "webPakPrapre start");
        }

        try {
            String sha256 = "";
            File fullPackFile = getFullPackFile();
            // With no local pack, the cache and index from any earlier pack are cleared, so
            // nothing stale is served while the server is asked for a pack.
            if (!fullPackFile.exists()) {
                clearCache();
                FastIndexManager.getInstance().clear();
            } else {
                // The local pack's hash identifies it in two places: it names the extraction
                // marker in unzipPack and it is sent to the server. After a successful hash, the
                // pack is extracted (skipped if already done for this hash) and the index is
                // rebuilt to match.
                sha256 = FileHashUtils.sha256(fullPackFile.getAbsolutePath());
                if (TextUtils.isEmpty(sha256)) {
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.error("WebTurboResPackPrapreTool", "更新资源包 --本地资源包Sha256 生成失败");
                    }
                    // This is the only call in runUpdate that passes true. For a non-push source
                    // it wipes the index, cache and all pack files, so the next run starts with no
                    // local pack.
                    handleUpdateError(requestSource, true);
                    EventReporter.report("3", sha256);        //无法生成本地资源包的Sha值
                    return;
                }
                //解压本地资源包
                unzipPack(fullPackFile, sha256);
                //生成正确的索引文件
                FastIndexManager.getInstance().buildIndex(false);
            }

            //获取服务端的更新数据
            ResourceRule rule = fetchUpdateInfo(sha256);
            // A null rule comes from having no network, an empty response, a resolver returning
            // null, or a parse that yields null. It counts as a non-local error, so a non-push run
            // keeps the current pack and cache.
            if (rule == null) {
                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                    Logger.error("WebTurboResPackPrapreTool", "更新资源包 --获取服务端更新数据失败");
                }
                handleUpdateError(requestSource, false);
                return;
            }

            //1: NO_UPDATE, 5: EMPTY_UPDATE, 2: NEED_UPDATE, 4: FULL_UPDATE
            if (rule.type == 1) {
                // Nothing changes here; the pack extracted and indexed above stays in use.
                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                    Logger.info("WebTurboResPackPrapreTool", "更新资源包 --NO_UPDATE");
                } else {
                    Logger.info("WebTurboResPackPrapreTool", "webPakPrapre NO_UPDATE");
                }
            } else if (rule.type == 5) {
                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                    Logger.info("WebTurboResPackPrapreTool", "更新资源包 --EMPTY_UPDATE");
                } else {
                    Logger.info("WebTurboResPackPrapreTool", "webPakPrapre EMPTY_UPDATE");
                }
                // The server reports no pack, so the fixed-name pack is deleted and the cache and
                // index are emptied. Temporary and patch files in the directory are left as they
                // are.
                deleteFullPack();
                clearCache();
                FastIndexManager.getInstance().clear();
            } else if (rule.type == 2) {
                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                    Logger.info("WebTurboResPackPrapreTool", "更新资源包 --NEED_UPDATE");
                } else {
                    Logger.info("WebTurboResPackPrapreTool", "webPakPrapre NEED_UPDATE");
                }

                //服务端返回的数据是否有问题
                if (!rule.isValid()) {
                    // An invalid rule is never used for a download. It is handled as a non-local
                    // error, so the previous pack stays in use.
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.error("WebTurboResPackPrapreTool", "更新资源包 --NEED_UPDATE 服务端数据 校验失败");
                    }
                    handleUpdateError(requestSource, false);
                    return;
                }

                //获取本地的资源包Sha256是否有问题,和服务端数据对比
                if (!sha256.equals(rule.extension)) {
                    // A patch applies only to the exact pack the server diffed against, so
                    // rule.extension must equal the local hash. When no local pack existed, the
                    // hash still holds its initial empty value.
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.error("WebTurboResPackPrapreTool", "更新资源包 --NEED_UPDATE 本地旧的资源包Sha256 校验失败");
                    }
                    EventReporter.report("4", "mServerReturnSha256 = " + rule.extension + " localSha256 = " + sha256);  //本地Sha256与服务端返回的数据不一致
                    handleUpdateError(requestSource, false);
                    return;
                }

                // Returns null if the rule is invalid or the download throws; otherwise the file
                // at the patch path, whose existence and hash are checked next.
                File resPatch = downloadPatch(rule);
                if (resPatch == null || !resPatch.exists()) {
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.error("WebTurboResPackPrapreTool", "更新资源包 --NEED_UPDATE 增量文件 下载失败");
                    }
                    EventReporter.report("6");  //下载增量文件失败
                    handleUpdateError(requestSource, false);
                    return;
                }

                //获取增量文件的sha256
                String pathSha256 = FileHashUtils.sha256(resPatch.getAbsolutePath());
                // rule.scheme holds the expected patch hash. It also names the patch file, so a
                // good download ends up at "<scheme>.patch".
                if (TextUtils.isEmpty(pathSha256) || !rule.scheme.equals(pathSha256)) {
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.error("WebTurboResPackPrapreTool", "更新资源包 --NEED_UPDATE 增量文件 Sha256 校验失败");
                    }
                    //增量文件Sha256校验失败上报
                    WebTurboFusing.recordError("2");
                    EventReporter.report("7", "mServerReturnSha256 = " + rule.scheme + " localSha256 = " + pathSha256);

                    handleUpdateError(requestSource, false);
                    return;
                }

                //开始合并新的全量资源包
                File composeFile = composePatch(fullPackFile, resPatch);
                // The new pack is built from the old pack plus the patch into the shared temporary
                // file; null means bspatch or library loading threw.
                if (composeFile == null || !composeFile.exists()) {
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.error("WebTurboResPackPrapreTool", "更新资源包 --NEED_UPDATE 新全量资源包 合成失败");
                    }

                    //增量文件合成异常上报
                    WebTurboFusing.recordError("3");
                    EventReporter.report("8");

                    handleUpdateError(requestSource, false);
                    return;
                }
                EventReporter.report("20");

                //获取合成之后的新的资源包Sha256
                sha256 = FileHashUtils.sha256(composeFile.getAbsolutePath());
                // rule.query is the expected hash of the new full pack. Assigning it to sha256
                // makes the later extraction marker use the new pack's hash.
                if (TextUtils.isEmpty(sha256) || !rule.query.equals(sha256)) {
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.error("WebTurboResPackPrapreTool", "更新资源包 --NEED_UPDATE 新全量资源包 Sha256 校验失败");
                    }

                    //合成的全量资源包校验失败上报
                    WebTurboFusing.recordError("4");
                    EventReporter.report("9", "mServerReturnSha256 = " + rule.query + " localSha256 = " + sha256);
                    handleUpdateError(requestSource, false);
                    return;
                }

                // Steps after verification: delete the patch, delete the old pack, then rename the
                // temp file into the fixed path. Only after a successful rename is the cache
                // cleared, the new pack extracted, and the index cleared and rebuilt. Clearing
                // before extraction keeps files from the old pack out of the cache.
                resPatch.delete();

                //删除本地的全量资源包
                deleteFullPack();
                //重新命名合成的全量资源包
                if (composeFile.renameTo(fullPackFile)) {
                    //清除缓存目录下的所有缓存
                    clearCache();
                    //解压全量的资源包
                    unzipPack(fullPackFile, sha256);
                    //清空
                    FastIndexManager.getInstance().clear();
                    FastIndexManager.getInstance().buildIndex(false);
                } else {
                    //合成的全量资源包重命名失败上报
                    WebTurboFusing.recordError("5");
                    // By this point the old pack is already deleted, so a later run finds no pack
                    // at the fixed path and takes the no-local-pack branch.
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.error("WebTurboResPackPrapreTool", "更新资源包 --NEED_UPDATE 新全量资源包 重命名 失败");
                    }
                    handleUpdateError(requestSource, false);
                }
            } else if (rule.type == 4) {
                // A full download replaces the pack outright, so unlike the patch branch there is
                // no local-hash check.
                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                    Logger.info("WebTurboResPackPrapreTool", "更新资源包 --FULL_UPDATE");
                }

                if (!rule.isValid()) {
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.error("WebTurboResPackPrapreTool", "更新资源包 --FULL_UPDATE 服务端更新数据 校验失败");
                    }
                    handleUpdateError(requestSource, false);
                    return;
                }

                //根据服务端返回的数据去下载全量资源包
                File resPatch = downloadFullPack(rule);
                // The new pack lands at the same temporary name used for composed packs and is
                // renamed only after its hash matches.
                if (resPatch == null || !resPatch.exists()) {
                    //下载全量资源包失败上报
                    EventReporter.report("21");
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.error("WebTurboResPackPrapreTool", "更新资源包 --FULL_UPDATE 新全量资源包 下载失败");
                    }
                    handleUpdateError(requestSource, false);
                    return;
                }

                //获取新的资源包Sha256
                String pathSha256 = FileHashUtils.sha256(resPatch.getAbsolutePath());
                // The downloaded pack must match rule.query, the same field used to check a
                // composed pack.
                if (TextUtils.isEmpty(pathSha256) || !rule.query.equals(pathSha256)) {
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.error("WebTurboResPackPrapreTool", "更新资源包 --FULL_UPDATE 新全量资源包 Sha256 校验失败 localSha256：" + pathSha256);
                    }

                    //全量资源包Sha256校验失败上报
                    WebTurboFusing.recordError("7");
                    EventReporter.report("9", pathSha256);    //全量资源包校验失败上报
                    handleUpdateError(requestSource, false);
                    return;
                }

                //删除本地的全量资源包
                deleteFullPack();
                //重新命名下载的全量资源包
                if (resPatch.renameTo(fullPackFile)) {
                    //清除缓存目录下的所有缓存
                    clearCache();
                    //解压全量的资源包
                    unzipPack(fullPackFile, pathSha256);
                    //清空
                    FastIndexManager.getInstance().clear();
                    // Here pathSha256 equals rule.query, and it names the extraction marker for
                    // the new pack.
                    FastIndexManager.getInstance().buildIndex(false);
                } else {
                    // The old pack was deleted before the rename, so a failed rename leaves no
                    // pack at the fixed path.
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.error("WebTurboResPackPrapreTool", "更新资源包 --FULL_UPDATE 新全量资源包 重命名 失败");
                    }

                    //全量资源包重命名失败上报
                    WebTurboFusing.recordError("8");
                    handleUpdateError(requestSource, false);
                }
            }

        } catch (Exception e) {
            // Any exception in the cycle counts as a non-local error: a push-sourced run wipes
            // everything, while other sources keep the previous data.
            handleUpdateError(requestSource, false);
            WebTurboFusing.recordError("9");
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.error("WebTurboResPackPrapreTool", "更新资源包 --未知异常");
            }
            Logger.logException("WebTurboResPackPrapreTool", e);
        }
    }


    /**
     * 获取更新信息
     */
    private static ResourceRule fetchUpdateInfo(String sha256) {
        //没有联网
        if (!NetworkUtils.isNetworkConnected(WebTurboConfig.getInstance().application)) {
            // The network check comes first, so a configured resolver is not consulted while
            // offline either.
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("WebTurboResPackPrapreTool", "检查资源包更新 无网络连接");
            }
            return null;
        }

        // A configured resolver replaces the HTTP request entirely. It receives only the local
        // hash, and whatever it returns, null included, is passed straight through.
        WebTurboConfig.ResourceResolver resolver = WebTurboConfig.getInstance().resourceResolver;
        if (resolver != null) {
            return resolver.resolve(sha256);
        }

        // The request carries the local hash plus the common parameters; the map returned by
        // addCommonParams replaces the original one.
        HashMap<String, String> params = new HashMap<>();
        params.put("sha256", sha256);
        params = CommonParams.addCommonParams(params);
        if (WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.info("WebTurboResPackPrapreTool", "检查资源包更新 : request = " + params);
        }

        // An idfi is added as a query parameter only when it is non-empty. Any throwable from
        // getting it, including a null provider, leaves the plain URL.
        String requestUrl = "https://speedup.example/api/app/getPatch";
        try {
            String idfi = WebTurboConfig.getInstance().idfiProvider.getIdfi();
            if (!TextUtils.isEmpty(idfi)) {
                requestUrl = "https://speedup.example/api/app/getPatch?idfi=" + idfi;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // An empty or null body is reported and yields null. A non-empty body is parsed, and the
        // parser's result is returned even if it is null.
        String content = RequestUtils.postString(requestUrl, params, null, null, null).body;
        if (!TextUtils.isEmpty(content)) {
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("WebTurboResPackPrapreTool", "检查资源包更新 : result = " + content);
            }
            return UpdateParser.parseUpdate(content);
        } else {
            //资源包检查更新失败，下载数据时出错
            EventReporter.report("1");
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.error("WebTurboResPackPrapreTool", "检查资源包更新 error");
            }
        }
        return null;
    }

    /**
     * 下载patch
     */
    private static File downloadPatch(ResourceRule rule) {
        // Both downloaders refuse a null or invalid rule. Success only means nothing threw; the
        // caller checks existence and the hash.
        if (rule == null || !rule.isValid()) {
            return null;
        }
        try {
            File directory = WebTurboConfig.getInstance().getResourceDir();
            // The file is named after the expected patch hash, and any earlier file at that name
            // is deleted so nothing from a previous run is left there.
            File patchFile = new File(directory, rule.scheme + ".patch");
            directory.mkdirs();
            if (patchFile.exists()) {
                patchFile.delete();
            }

            //开始下载增量资源包
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("WebTurboResPackPrapreTool", "增量文件下载开始");
            }
            // rule.host is used as the patch download location.
            RequestUtils.downloadFile(rule.host, patchFile);

            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("WebTurboResPackPrapreTool", "增量文件下载完成" + " -- success" + " size = " + patchFile.length() / 1024 + "KB");
            } else {
                Logger.info("WebTurboResPackPrapreTool", "download patch finish");
            }
            return patchFile;
        } catch (Exception e) {
            Logger.logException("WebTurboResPackPrapreTool", e);
        }
        return null;
    }

    /**
     * 下载全量的资源包
     */
    private static File downloadFullPack(ResourceRule rule) {
        if (rule == null || !rule.isValid()) {
            return null;
        }
        try {
            File directory = WebTurboConfig.getInstance().getResourceDir();
            // The temporary name sits next to the final pack; the caller renames it once the hash
            // matches rule.query.
            File tempFile = new File(WebTurboConfig.getInstance().getResourceDir(), "webturbores.zip*temp");
            directory.mkdirs();
            if (tempFile.exists()) {
                tempFile.delete();
            }

            //开始下载全量资源包
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("WebTurboResPackPrapreTool", "全量资源包下载开始");
            }
            // rule.pathPrefix is used as the full pack download location.
            RequestUtils.downloadFile(rule.pathPrefix, tempFile);

            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("WebTurboResPackPrapreTool", "全量资源包下载完成" + " -- success" + " size = " + tempFile.length() / 1024 + "KB");
            } else {
                Logger.info("WebTurboResPackPrapreTool", "download full finish");
            }
            return tempFile;
        } catch (Exception e) {
            Logger.logException("WebTurboResPackPrapreTool", e);
        }
        return null;
    }

    /**
     * 合并patch
     */
    protected static File composePatch(File oldFullResZipFile, File patchFile) {
        try {
            // bspatch writes into the shared temporary file, which the caller verifies and
            // renames.
            File composeFile = new File(WebTurboConfig.getInstance().getResourceDir(), "webturbores.zip*temp");

            long timeStamp = System.currentTimeMillis();
            // The native library is loaded before bspatch; the argument order is old pack, output
            // file, patch.
            NativeLibLoader.tryLoadLibrary(WebTurboConfig.getInstance().application, "patchutils");
            PatchUtils.bspatch(oldFullResZipFile.getAbsolutePath(), composeFile.getAbsolutePath(), patchFile.getAbsolutePath());
            long timeStamp2 = System.currentTimeMillis();
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("WebTurboResPackPrapreTool", " 资源包合成 time= " + (timeStamp2 - timeStamp) + " size = " + composeFile.length() / 1024 + "KB");
            } else {
                Logger.info("WebTurboResPackPrapreTool", " patch finish ");
            }
            EventReporter.report("18", "compound time = " + (timeStamp2 - timeStamp) + " and oldFullResZipFile.getPath = " + oldFullResZipFile.getPath() + " and patchFile.getPath = " + patchFile.getPath());
            return composeFile;
        } catch (Exception e) {
            Logger.logException("WebTurboResPackPrapreTool", e);
        }
        return null;
    }

    /**
     * Clears only the resource cache; pack files and the index are untouched, so callers clear the
     * index alongside it.
     */
    public static void clearCache() {
        if (WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.info("WebTurboResPackPrapreTool", "清除缓存目录下的所有缓存");
        }
        WebTurboConfig.getInstance().resourceCache.clear();
    }

    /**
     * Removes only the fixed-name pack. Temporary packs and patch files stay; deleteAllFullPacks
     * removes those.
     */
    public static void deleteFullPack() {
        if (WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.info("WebTurboResPackPrapreTool", "删除本地全量资源包 ");
        }
        File fullPackFile = getFullPackFile();
        if (fullPackFile.exists()) {
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("WebTurboResPackPrapreTool", fullPackFile.getAbsolutePath() + "  全量资源包文件删除");
            }
            fullPackFile.delete();
        }
    }

    /**
     * Deletes each direct child of the resource directory: the current pack, temporary packs and
     * patch files. It does not recurse, and File.delete fails on a non-empty subdirectory.
     */
    protected static void deleteAllFullPacks() {
        if (WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.info("WebTurboResPackPrapreTool", "删除本地全量资源包(包含未正式命名的临时全量资源包) ");
        }
        try {
            File file = WebTurboConfig.getInstance().getResourceDir();
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f != null) {
                            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                Logger.info("WebTurboResPackPrapreTool", f.getAbsolutePath() + "   全量资源包文件删除");
                            }
                            f.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException("WebTurboResPackPrapreTool", e);
        }
    }

    /**
     * Fixed path of the current pack; every replacement is renamed into this path.
     */
    private static File getFullPackFile() {
        return new File(WebTurboConfig.getInstance().getResourceDir(), "webturbores.zip");
    }

    /**
     * 解压资源包文件
     *
     * @param resourceFile
     * @param sha256       资源包的Sha256
     */
    private static void unzipPack(File resourceFile, String sha256) {
        // A null, missing or directory argument makes this a no-op.
        if (resourceFile == null || !resourceFile.exists() || resourceFile.isDirectory()) {
            return;
        }

        ZipInputStream zis = null;
        try {
            long t1 = System.currentTimeMillis();
            File cacheDir = WebTurboConfig.getInstance().resourceCache.getCacheDir();
            // The marker is named "<hash>_exitcheck". If it exists, this exact pack was already
            // extracted and the work is skipped. Errors in single entries are caught inside the
            // loop, so the marker is still written once the loop ends.
            File checkFile = new File(cacheDir, sha256 + "_exitcheck");
            if (checkFile.exists()) {
                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                    Logger.info("WebTurboResPackPrapreTool", "当前资源包已经解压了 不需要重复解压");
                }
                return;
            }

            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("WebTurboResPackPrapreTool", "资源包解压 开始");
            }

            // The counter starts at -1 so the first entry is logged as number 0.
            int fileCount = -1;
            cacheDir.mkdirs();
            zis = new ZipInputStream(new FileInputStream(resourceFile));
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                fileCount++;   //当前文件的序号
                FileOutputStream fos = null;
                try {
                    String name = zipEntry.getName();
                    File unzipFile = new File(cacheDir, name);
                    //跳过指向解压目录之外的条目
                    if (!unzipFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // Any file already at the final name is removed before the entry is written.
                    if (unzipFile.exists()) {
                        unzipFile.delete();
                    }

                    //先落地成一个临时文件，在解压完毕时重命名
                    unzipFile = new File(cacheDir, name + "*temp");
                    // Creates parent directories for nested entry names.
                    unzipFile.getParentFile().mkdirs();
                    unzipFile.createNewFile();
                    fos = new FileOutputStream(unzipFile);
                    int readLen = -1;
                    byte[] buffer = new byte[1024];
                    // ZipInputStream.read returns -1 at the end of the current entry, not the
                    // whole archive, so this copies exactly one entry.
                    while ((readLen = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, readLen);
                        fos.flush();
                    }

                    //文件解压完毕之后，对其进行重命名
                    unzipFile.renameTo(new File(cacheDir, name));

                    IoUtils.closeQuietly(fos);
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.info("WebTurboResPackPrapreTool", "资源包解压" + " 文件 = " + fileCount + " name = " + name);
                    }
                } catch (Exception e) {
                    // A failed entry is reported and the loop moves on to the next entry.
                    Logger.logException("WebTurboResPackPrapreTool", e);
                    //资源包里面的文件解压失败上报
                    EventReporter.report("17");
                } finally {
                    if (fos != null) {
                        IoUtils.closeQuietly(fos);
                    }
                }
            }
            // The stream is closed before the marker is created; the finally block closes it again
            // on early exits and errors.
            IoUtils.closeQuietly(zis);

            //保存资源包解压完毕的一致性文件
            checkFile.createNewFile();
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("WebTurboResPackPrapreTool", "保存资源包解压记录文件 " + checkFile.getName());
            }

            long t2 = System.currentTimeMillis();
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("WebTurboResPackPrapreTool", "资源包解压" + " 结束 " + (t2 - t1));
            } else {
                Logger.info("WebTurboResPackPrapreTool", "reszip unzip finish " + (t2 - t1));
            }

        } catch (Exception e) {
            Logger.logException("WebTurboResPackPrapreTool", e);
        } finally {
            if (zis != null) {
                IoUtils.closeQuietly(zis);
            }
        }
    }

    /**
     * 在出现异常的时候是否要关闭加速功能，返回true只有push过来的异常才要关闭加速功能
     */
    protected static boolean handleUpdateError(WebTurboRemoteConfigManager.RequestSource requestSource, boolean isLocalException) {
        //push过来的异常，在出现异常的时候就要关闭加速功能
        if (requestSource == WebTurboRemoteConfigManager.RequestSource.FROM_PUSH) {
            // A push-sourced failure clears everything: stored config, index, cache and all pack
            // files, and polling is stopped. It returns true.
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.error("WebTurboResPackPrapreTool", "push过来的异常，在出现异常的时候就要关闭加速功能");
                Logger.error("WebTurboResPackPrapreTool", "清理所有缓存和配置");
                Logger.error("WebTurboResPackPrapreTool", "关闭轮询");
            }
            WebTurboConfigStore.getInstance().resetConfig();
            FastIndexManager.getInstance().clear();
            clearCache();
            deleteAllFullPacks();
            WebTurboRemoteConfigManager.getInstance().stopPolling();
            return true;
        } else {
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                //非push过来的异常
                Logger.error("WebTurboResPackPrapreTool", "非push过来的异常");
            }
            // In runUpdate, true is passed only when hashing the local pack fails. Files are wiped
            // but config and polling are kept.
            if (isLocalException) {
                //如果是本地资源包的生成Sha异常
                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                    Logger.error("WebTurboResPackPrapreTool", "本地的资源包异常，清理所有缓存");
                }
                FastIndexManager.getInstance().clear();
                clearCache();
                deleteAllFullPacks();
            } else {
                //如果是生成新的资源包的时候的异常，就使用以前版本的数据
                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                    Logger.error("WebTurboResPackPrapreTool", "非本地的资源包异常，继续使用以前的缓存");
                }
            }
        }
        // Every non-push case returns false.
        return false;
    }
}

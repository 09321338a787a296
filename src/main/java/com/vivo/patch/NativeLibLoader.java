/*
 * Loads a native library, first through the normal system search and, if that fails, from a copy
 * extracted from the app's own APK. tryLoadLibrary drives the flow. resolveLibFile picks the
 * target path, either in the app's "lib" directory or, when free space there is below the APK
 * size, in a "libs" folder under the files directory. extractLibrary is called only if no file
 * exists at that path yet, and it copies the first APK entry that matches a supported ABI.
 * Extraction failures are swallowed, so the final System.load decides the result.
 */
package com.vivo.patch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLoader {

    /**
     * Returns true only when one of the two loads succeeds; a null context or empty name returns
     * false without loading anything. Only UnsatisfiedLinkError is caught, so other errors from
     * the loads propagate.
     */
    public static boolean tryLoadLibrary(Context c, String libName) {
        if (null == c || TextUtils.isEmpty(libName)) {
            return false;
        }
        boolean res = false;
        try {
            System.loadLibrary(libName);
            res = true;
        } catch (UnsatisfiedLinkError e) {
            File libFile = resolveLibFile(c, libName);
            // An existing file at the path is loaded as it is, without being replaced by the copy
            // in the APK.
            if (!libFile.exists()) {
                extractLibrary(c, libName, libFile);
            }
            try {
                // If extraction failed, the file was deleted, so this throws and the method
                // returns false.
                System.load(libFile.getAbsolutePath());
                res = true;
            } catch (UnsatisfiedLinkError e2) {
                res = false;
            }
        }
        return res;
    }

    private static File getLibDir(Context c) {
        /**
         * 存放在内置存储空间
         */
        return c.getDir("lib", Context.MODE_PRIVATE);
    }

    private static File getExternalLibDir(Context c) {
        /**
         * 内置存储空间已满，则存放在应用私有目录
         */
        File externalLibDir = null;
        File externalAppDir = c.getFilesDir();
        externalLibDir = new File(externalAppDir, "libs");
        if (!externalLibDir.exists()) {
            externalLibDir.mkdirs();
        }
        return externalLibDir;
    }

    private static File getSourceApkFile(Context c){
        ApplicationInfo appInfo = c.getApplicationInfo();
        return new File(appInfo.sourceDir);
    }

    private static File resolveLibFile(Context c, String libName) {
        File libDir = null;
        File libFile = null;
        // Converts the bare name to the platform file name, e.g. "foo" becomes "libfoo.so" on
        // Android.
        String bundleName = System.mapLibraryName(libName);
        libDir = getLibDir(c);
        libFile = new File(libDir, bundleName);
        if (libFile.exists()) {
            return libFile;
        }
        StatFs sf = new StatFs(libDir.getAbsolutePath());
        // Both factors are widened to long before multiplying, so large volumes do not overflow
        // int.
        long availableSpace = ((long) sf.getFreeBlocks()) * ((long) sf.getBlockSize());
        // The whole APK size serves as the space threshold; the fallback path is returned without
        // checking whether a file exists there.
        if (availableSpace < getSourceApkFile(c).length()) {
            libDir = getExternalLibDir(c);
            libFile = new File(libDir, bundleName);
            return libFile;
        } else {
            return libFile;
        }
    }

    private static void extractLibrary(Context c, String libName, File libFile) {
        ZipFile apkZip = null;
        try {
            apkZip = new ZipFile(new File(c.getApplicationInfo().sourceDir), ZipFile.OPEN_READ);
            ZipEntry zipLibEntry = null;
            String abiEntry = null;
            /**
             * 按设备支持的ABI顺序在apk中查找对应的so
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && Build.SUPPORTED_ABIS.length > 0) {
                // SUPPORTED_ABIS is in the device's preference order, so the first matching entry,
                // such as lib/arm64-v8a/libfoo.so, wins.
                for (String abi : Build.SUPPORTED_ABIS) {
                    abiEntry = "lib/" + abi + "/" + System.mapLibraryName(libName);
                    if ((zipLibEntry = apkZip.getEntry(abiEntry)) != null) {
                        break;
                    }
                }
            } else {
                // Older releases expose only the primary ABI.
                abiEntry = "lib/" + Build.CPU_ABI + "/" + System.mapLibraryName(libName);
                zipLibEntry = apkZip.getEntry(abiEntry);
            }
            if (zipLibEntry == null) {
                if (abiEntry != null) {
                    // Thrown only to reach the catch below, which deletes the target file and
                    // returns quietly.
                    throw new LibraryNotFoundException(abiEntry);
                } else {
                    throw new LibraryNotFoundException(libName);
                }
            }
            // Clears any stale file first; if createNewFile still fails, the method returns
            // without copying.
            libFile.delete();
            if (!libFile.createNewFile()) {
                return;
            }
            InputStream libInputStream = null;
            OutputStream libOutputStream = null;
            try {
                try {
                    libInputStream = apkZip.getInputStream(zipLibEntry);
                    libOutputStream = new FileOutputStream(libFile);
                    copyStream(libInputStream, libOutputStream);
                    // Read and execute are granted to everyone, write only to the owner.
                    libFile.setReadable(true, false);
                    libFile.setExecutable(true, false);
                    libFile.setWritable(true);
                } finally {
                    // The nested finally blocks close the input and then the output, and both run
                    // even when the copy throws.
                    closeQuietly(libInputStream);
                }
            } finally {
                closeQuietly(libOutputStream);
            }
        } catch (IOException | LibraryNotFoundException e) {
            // 解压失败时删除残留文件并静默返回
            libFile.delete();
        } finally {
            if (apkZip != null) {
                try {
                    apkZip.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void copyStream(InputStream src, OutputStream dst) throws IOException {
        // Writes only the count returned by each read, so a short last chunk is copied exactly.
        byte[] buffer = new byte[4096];
        int read;
        while ((read = src.read(buffer)) != -1) {
            dst.write(buffer, 0, read);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Unchecked and private; used only as internal control flow inside extractLibrary, with the
     * missing entry path as its message.
     */
    private static class LibraryNotFoundException extends RuntimeException {
        public LibraryNotFoundException(String message) {
            super(message);
        }
    }
}

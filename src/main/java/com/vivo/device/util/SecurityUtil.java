/*
 * Wraps AES encryption and decryption from the com.vivo.security.VivoSecurityCipher class, which
 * is reached only through reflection. getCipherInstance loads that class once, from the caller's
 * context or from the package named in init, records its version and builds one shared instance.
 * The encrypt and decrypt paths look up their Method objects lazily on that instance and cache
 * them in static fields. init should run first, since the package name matters only while no
 * instance exists.
 */
package com.vivo.device.util;

import android.content.Context;
import android.text.TextUtils;
import com.vivo.analytics.exception.UnsupportedMethodException;
import com.vivo.analytics.task.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SecurityUtil {
    //版本名称
    private static String cipherVersion = "Unknown";


    /**
     * 反射获取的 VivoSecurityCipher 方法与实例为静态缓存，实例的创建通过锁保证只执行一次
     */
    private static Method aesEncryptMethod;
    private static Method aesDecryptMethod;
    /**
     * Volatile so that the unsynchronized first check in getCipherInstance sees an instance fully
     * built by another thread.
     */
    private static volatile Object cipher;
    private static final byte[] lock = new byte[0];

    /**
     * Package whose code supplies the cipher class; when null or empty, the caller's own context
     * and class loader are used.
     */
    private static String packageName = null;

    /**
     * 初始化
     *
     * @param context     上下文
     * @param packageName 外部包名
     */
    public static void init(Context context, String packageName) {
        SecurityUtil.packageName = packageName;
        try {
            // A load failure is only logged here; cipher stays null, so the next encrypt or
            // decrypt call tries the load again and throws if it fails.
            getCipherInstance(context);
        } catch (Exception e) {
            Logger.error("SecurityUtil", "Exception when SecurityUtil.init ", e);
        }
    }

    /**
     * AES加密
     * @param context 上下文
     * @param orignal 原始数据
     * @return 加密后的数据，无法获取加密方法时返回原始数据
     * @throws UnsupportedMethodException 加密失败时抛出
     */
    public static byte[] aesEncrypt(Context context, byte[] orignal)
            throws UnsupportedMethodException {
        if (orignal != null) {
            try {
                if (aesEncryptMethod == null) {
                    aesEncryptMethod = getCipherMethod(context, "aesEncryptBinary", byte[].class);
                }

                if (aesEncryptMethod != null) {
                    // The returned ciphertext replaces the input; a null input skips this block
                    // and comes back null, and any failure, including one thrown inside the
                    // cipher, becomes UnsupportedMethodException.
                    orignal = (byte[]) aesEncryptMethod.invoke(getCipherInstance(context), orignal);
                    if (Logger.isDebug) {
                        Logger.info("SecurityUtil", "VivoSecurityCipher.aesEncryptBinary Success!");
                    }
                }
            } catch (Exception e) {
                Logger.error("SecurityUtil", "Exception when aesEncryptBinary. ", e);
                throw new UnsupportedMethodException("aesEncryptBinary");
            }
        }

        return orignal;
    }

    /**
     * AES解密
     * @param context 上下文
     * @param encrypted 加密的字符串
     * @return 解密后的字符串，无法获取解密方法时返回原字符串
     * @throws UnsupportedMethodException 解密失败时抛出
     */
    public static String aesDecrypt(Context context, String encrypted)
            throws UnsupportedMethodException {
        if (encrypted != null) {
            try {
                if (aesDecryptMethod == null) {
                    aesDecryptMethod = getCipherMethod(context, "aesDecryptString", String.class);
                }

                if (aesDecryptMethod != null) {
                    // Same pattern as aesEncrypt, with aesDecryptString taking and returning a
                    // String.
                    encrypted = (String) aesDecryptMethod.invoke(getCipherInstance(context), encrypted);
                    if (Logger.isDebug) {
                        Logger.info("SecurityUtil", "VivoSecurityCipher.aesDecryptString Success!");
                    }
                }
            } catch (Exception e) {
                Logger.error("SecurityUtil", "Exception when aesDecryptString. ", e);
                throw new UnsupportedMethodException("aesDecryptString");
            }
        }
        return encrypted;
    }

    /**
     * 获取版本
     *
     * @return 安全版本
     */
    public static String getVersion()
            throws UnsupportedMethodException {
        // Returns "Unknown" until getCipherInstance has loaded the class and read its version.
        return cipherVersion;
    }

    private static Method getCipherMethod(Context context, String method, Class cls) {
        try {
            Object cipher = getCipherInstance(context);
            return cipher != null ? cipher.getClass().getMethod(method, cls) : null;
        } catch (Exception e) {
            // This is thrown without a throws clause, so UnsupportedMethodException is unchecked.
            throw new UnsupportedMethodException(method);
        }
    }

    /**
     * 获取安全加密的实例
     *
     * @param context 上下文信息
     * @return 实例
     */
    private static Object getCipherInstance(Context context) {
        // The outer check skips the lock once an instance exists; the inner one stops two threads
        // that both saw null from building it twice.
        if (cipher == null) {
            synchronized (lock) {
                if (cipher == null) {
                    try {
                        if(!TextUtils.isEmpty(packageName)) {
                            // CONTEXT_INCLUDE_CODE lets this package context's class loader load
                            // the other package's classes, and this context is also what the
                            // constructor receives.
                            context = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE);
                        }

                        ClassLoader classLoader = context.getClassLoader();
                        Class clsVersion = classLoader.loadClass("com.vivo.security.VivoSecurityCipher");
                        Method method = clsVersion.getMethod("getVersion");

                        //更新实际版本号显示
                        String version = (String) method.invoke(null);
                        // The version is recorded before construction, so it is updated even when
                        // the constructor then fails.
                        cipherVersion = version;
                        if (Logger.isDebug) {
                            Logger.info("SecurityUtil", "load Class VivoSecurityCipher Success, version:" + version);
                        }

                        Constructor constructor = clsVersion.getConstructor(Context.class);
                        cipher = constructor.newInstance(context);
                    } catch (Exception e) {

                        // ClassNotFoundException
                        // InvocationTargetException
                        // NoSuchMethodException
                        // InstantiationException
                        // IllegalAccessException
                        Logger.error("SecurityUtil", "Exception when getVivoSecurityCipherObj. ", e);
                        throw new UnsupportedMethodException("VivoSecurityCipher.Constructor");
                    }
                }
            }
        }

        return cipher;
    }
}

/*
 * Provides a process-wide AES/GCM string cipher whose secret key comes from KeyStoreCipher.
 * getInstance builds the single instance on first use through createInstance. createInstance loads
 * a wrapped key from a SharedPreferences entry, or creates and stores a new one when it is absent
 * or fails to load. encrypt produces "<base64 nonce>:<base64 ciphertext>", and decrypt splits on
 * the first colon to rebuild the GCMParameterSpec. Below API 23 no key holder exists, and both
 * directions reduce to plain Base64. Cipher failures are logged, reported to WarnExceptionManager
 * with keySuffix, and rethrown to the caller.
 */
package com.vivo.device.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.analytics.exception.CipherException;
import com.vivo.analytics.exception.FileOperateException;
import com.vivo.analytics.base.log.Logger;
import com.vivo.warncache.WarnExceptionManager;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class AesCipher {
    /**
     * Monitor for the double-checked initialisation in getInstance.
     */
    private static final byte[] lock = new byte[1];
    private final Context context;
    private final String keySuffix;
    private final KeyStoreCipher keyHolder;
    /**
     * Volatile so that a thread skipping the synchronized block still sees a fully constructed
     * instance.
     */
    private static volatile AesCipher instance;

    private AesCipher(Context context, String keySuffix, KeyStoreCipher keyHolder) {
        this.context = context;
        this.keySuffix = keySuffix;
        this.keyHolder = keyHolder;
    }

    private static AesCipher createInstance(Context context, String keySuffix) throws Exception {
        Logger.info("AESCipher", "newInstance.");
        // Below API 23 the instance carries no key holder; encrypt and decrypt check SDK_INT
        // themselves and fall back to Base64.
        if(Build.VERSION.SDK_INT < 23){
            return new AesCipher(context, keySuffix, null);
        }

        // The preferences name is "analytics_cipher_seckey", plus "-" and keySuffix when a suffix
        // is given, e.g. suffix "abc" yields "analytics_cipher_seckey-abc".
        final StringBuilder keyBuilder = new StringBuilder("analytics_cipher_seckey");
        if (!TextUtils.isEmpty(keySuffix)) {
            keyBuilder.append("-");
            keyBuilder.append(keySuffix);
        }

        final String key = keyBuilder.toString();

        SharedPreferences sharePre = FbeUtil.getSharedPreferences(context, key, Context.MODE_PRIVATE);
        if (sharePre == null) {
            sharePre = FbeUtil.getSharedPreferences(context, key, Context.MODE_PRIVATE); // 再次尝试
        }
        // Returning null leaves the singleton unset, so the next getInstance call tries again;
        // callers must handle a null instance.
        if (sharePre == null) {
            final FileOperateException e = new FileOperateException(key);
            WarnExceptionManager.addException(context, keySuffix, "cipher", e);
            return null;
        }

        String encryptedKey = sharePre.getString("enc-dec-cip-sec-k", null);
        Logger.info("AESCipher", "read encryptedKey: " + encryptedKey);

        KeyStoreCipher holder = null;
        try {
            if (!TextUtils.isEmpty(encryptedKey)) {
                try {
                    holder = new KeyStoreCipher("v_dataanalytics_key_alias_common", encryptedKey);
                } catch (Exception e) {
                    holder = null; // 出现异常时，强制置为空，后面重新创建key， 并保存
                    WarnExceptionManager.addException(context, keySuffix, "cipher", e);
                    Logger.info("AESCipher", "decodeEncryptedKey Exception: ", e);
                }
            }

            if (holder == null) { // 首次或者Exception出现后
                holder = new KeyStoreCipher("v_dataanalytics_key_alias_common");
                // The new key is persisted only when valid; an invalid holder is still handed to
                // the constructor, and encrypt and decrypt then throw CipherException.
                if (holder.isValid()) {
                    encryptedKey = holder.encryptedData;
                    // commit writes synchronously, and its result is only logged, so a failed
                    // write does not stop construction.
                    final boolean ret = sharePre.edit().putString("enc-dec-cip-sec-k", encryptedKey).commit();
                    if (Logger.DEBUG) {
                        Logger.debug("AESCipher", "commit new encryptedKey:" + encryptedKey + ", success:" + ret);
                    }
                }
            }
        } catch (Exception e) {
            Logger.info("AESCipher", "AesCipher newInstance Exception: ", e);
            WarnExceptionManager.addException(context, keySuffix, "cipher", e);
            // The exception propagates out of getInstance and leaves instance null.
            throw e;
        }
        return new AesCipher(context, keySuffix, holder);
    }

    /**
     * Context and keySuffix matter only on the call that creates the instance; later calls return
     * that instance whatever they pass.
     */
    public static AesCipher getInstance(Context context, String keySuffix) throws Exception {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = createInstance(context, keySuffix);
                }
            }
        }
        return instance;
    }

    /**
     * content must not be null; a missing ':' gives separator -1, so substring(0) decodes the
     * whole string.
     */
    public String decrypt(String content) throws Exception {
        final long start = System.currentTimeMillis();
        // encrypt writes "<nonce>:<ciphertext>"; text without the separator was written under the
        // key holder's fixed nonce and still reads with it.
        final int separator = content.indexOf(':');
        // Example: for "AAAA:BBBB" separator is 4, the ciphertext is decoded from "BBBB", and the
        // nonce from "AAAA".
        final byte[] cipherText = Base64.decode(content.substring(separator + 1), Base64.DEFAULT);
        String plaintText = null;
        // Mirrors encrypt below API 23, where the stored text is only the Base64 of the plaintext
        // bytes.
        if (Build.VERSION.SDK_INT < 23) {
            plaintText = new String(cipherText);
        } else {
            if (keyHolder == null || !keyHolder.isValid()) {
                Logger.info("AESCipher", "None Valid KeySpe!");
                throw new CipherException("None Valid KeySpe!");
            }
            // 128 is the GCM tag length in bits and must match the value used in encrypt.
            plaintText = new String(decryptBytes(keyHolder.secretKey, separator < 0 ? keyHolder.gcmSpec
                    : new GCMParameterSpec(128, Base64.decode(content.substring(0, separator), Base64.DEFAULT)), cipherText));
        }
        Logger.info("AESCipher", "decrypt time:" + (System.currentTimeMillis() - start) + ", cipherText:" + content);
        return plaintText;
    }

    /**
     * Reports any failure to WarnExceptionManager before rethrowing it from finally, so a GCM tag
     * mismatch reaches the caller as an exception.
     */
    private byte[] decryptBytes(SecretKey key, AlgorithmParameterSpec spec, byte[] cipherText) throws Exception {
        Exception throwable = null;
        try {
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (keyHolder != null) {
                cipher.init(Cipher.DECRYPT_MODE, key, spec);
            }
            return cipher.doFinal(cipherText);
        } catch (Exception e) {
            throwable = e;
            Logger.info("AESCipher", "decrypt Exception: ", throwable);
            WarnExceptionManager.addException(context, keySuffix, "cipher", e);
        } finally {
            if (throwable != null) {
                throw throwable;
            }
        }
        return null;
    }

    /**
     * Returns null for null or empty text rather than encrypting an empty string.
     */
    public String encrypt(String text) throws Exception {
        final long start = System.currentTimeMillis();
        String cipherText = null;
        if (!TextUtils.isEmpty(text)) {
            // Uses the default charset, matching the new String(...) conversion in decrypt.
            final byte[] plainText = text.getBytes();
            if (Build.VERSION.SDK_INT >= 23) {
                if (keyHolder == null || !keyHolder.isValid()) {
                    Logger.info("AESCipher", "None Valid KeySpe!");
                    throw new CipherException("None Valid KeySpe!");
                }

                Exception throwable = null;
                try {
                    final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // GCM must never reuse a nonce under one key, so each text gets a fresh random
                    // one, written ahead of the ciphertext for decrypt.
                    final byte[] nonce = new byte[12];
                    new SecureRandom().nextBytes(nonce);
                    cipher.init(Cipher.ENCRYPT_MODE, keyHolder.secretKey, new GCMParameterSpec(128, nonce));
                    // The nonce uses NO_WRAP and Base64 output never contains ':', so the first
                    // colon in the result always marks the boundary decrypt splits on.
                    cipherText = Base64.encodeToString(nonce, Base64.NO_WRAP) + ":"
                            + Base64.encodeToString(cipher.doFinal(plainText), Base64.DEFAULT);
                } catch (Exception e) {
                    throwable = e;
                    Logger.info("AESCipher", "encrypt Exception: ", throwable);
                    WarnExceptionManager.addException(context, keySuffix, "cipher", e);
                } finally {
                    if (throwable != null) {
                        throw throwable;
                    }
                }
            } else {
                // Below API 23 the text is only Base64-encoded, with no nonce prefix and no
                // encryption.
                cipherText = Base64.encodeToString(plainText, Base64.DEFAULT);
            }
        }
        Logger.info("AESCipher", "encrypt time:" + (System.currentTimeMillis() - start) + ", cipherText:" + cipherText);
        return cipherText;
    }
}

/*
 * Wraps the Android Keystore: generates RSA, EC or AES keys under an alias and uses them to
 * encrypt and decrypt bytes, with Base64 string helpers on a fixed AES alias. All public calls
 * share one KeyStore, loaded under a lock on first use. encrypt first makes sure a key exists for
 * the alias. It then runs RSA/ECB/PKCS1 with the certificate's public key, or AES/CBC/PKCS7 with
 * the IV prepended to the output. decrypt reverses this and never creates a key, using the static
 * ivLength written by AES encryption to find where the IV ends. Below API 23 no key is made and
 * data passes through unchanged.
 */
package com.vivo.util;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.vivo.monitor.log.Logger;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStore.Entry;
import java.security.KeyStore.PrivateKeyEntry;
import java.security.KeyStore.SecretKeyEntry;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

public class KeyStoreUtil {
    /**
     * Guards the one-time load of keyStore.
     */
    private static final Object keyStoreLock = new Object();
    /**
     * Volatile, so a thread that sees it non-null also sees the loaded store; it is set only after
     * load completes.
     */
    private static volatile KeyStore keyStore;
    /**
     * Length of the IV prefix that decrypt strips. It starts at 16 and is overwritten by every AES
     * encryption in this process, so a fresh process splits at 16 bytes.
     */
    private static int ivLength = 16;

    /**
     * get key
     *
     * @param keyAlias 生成key时候的别名
     * @return entry 私钥和证书
     */
    public static Entry getKeyEntry(String keyAlias) {
        // Returns null when the alias is missing, holds another entry type, or any step throws;
        // failures are logged, not rethrown.
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            // No protection parameter is passed. A missing alias gives null, which the type check
            // below rejects.
            Entry entry = keyStore.getEntry(keyAlias, null);

            if (!(entry instanceof PrivateKeyEntry)
                    && !(entry instanceof SecretKeyEntry)) {
                Logger.warn("KeyStoreUtil",
                        "Not an instance of a PrivateKeyEntry or SecretKeyEntry");
                return null;
            }
            return entry;
        } catch (Exception e) {
            Logger.error("KeyStoreUtil", "getKey Exception: " + e);
            return null;
        }
    }

    /**
     * init key store
     */
    private static void initKeyStore() throws KeyStoreException,
            CertificateException, IOException, NoSuchAlgorithmException {
        // Double-checked locking: the second null test stops two threads that both saw null from
        // loading twice.
        synchronized (keyStoreLock) {
            if (keyStore == null) {
                String ANDROID_KEY_STORE = "AndroidKeyStore";
                KeyStore store = KeyStore.getInstance(ANDROID_KEY_STORE);
                // load(null) initialises the provider-backed store; assigning the field only
                // afterwards means other threads never see an unloaded instance.
                store.load(null);
                keyStore = store;
            }
        }
    }

    /**
     *
     * @param keyStore keystore
     * @param keyAlias generate key alias
     * @throws KeyStoreException key store exception
     * @throws NoSuchAlgorithmException no such algorithm exception
     * @throws NoSuchProviderException 找不到指定的provider
     * @throws InvalidAlgorithmParameterException 参数有误
     */
    private static void generateRsaKey(KeyStore keyStore, String keyAlias)
            throws KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, InvalidAlgorithmParameterException {
        // Below API 23 this returns without throwing, so generateKey still reports success
        // although no key exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.warn("KeyStoreUtil",
                    "the Android SDK version is below 6.0, do not generate RAS key!");
            return;
        } else {
            // An existing alias is kept as it is; generateKey deletes it first only when forceNew
            // is set.
            if (!keyStore.containsAlias(keyAlias)) {
                int before = keyStore.size();
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // Validity runs from now until ten years from now.
                end.add(Calendar.YEAR, 10);
                KeyPairGenerator generator = KeyPairGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                // A 2048-bit key allowed to encrypt, decrypt, sign and verify, with PKCS#1 padding
                // and SHA-256 or SHA-512 digests.
                generator
                        .initialize(new KeyGenParameterSpec.Builder(keyAlias,
                                KeyProperties.PURPOSE_ENCRYPT
                                        | KeyProperties.PURPOSE_DECRYPT
                                        | KeyProperties.PURPOSE_SIGN
                                        | KeyProperties.PURPOSE_VERIFY)
                                .setEncryptionPaddings(
                                        KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                                .setSignaturePaddings(
                                        KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                                .setKeySize(2048)
                                .setKeyValidityStart(start.getTime())
                                .setKeyValidityEnd(end.getTime())
                                .setCertificateSubject(
                                        new X500Principal("CN=test"))
                                .setCertificateSerialNumber(BigInteger.ONE)
                                .setDigests(KeyProperties.DIGEST_SHA256,
                                        KeyProperties.DIGEST_SHA512).build());
                generator.generateKeyPair();
                // Store sizes before and after are logged when debug logging is on, to show
                // whether an entry was added.
                int after = keyStore.size();

                if (Logger.isDebug) {
                    Logger.debug("KeyStoreUtil", "Before = " + before + " After = "
                            + after);
                }
            }
        }
    }

    /**
     * delete the key which alias is keyAlias
     *
     * @param keyAlias generate key alias
     */
    public static void deleteKey(String keyAlias) {
        // Errors, including a failed store load, are logged and swallowed, so callers cannot tell
        // whether the entry was removed.
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            keyStore.deleteEntry(keyAlias);
        } catch (Exception e) {
            Logger.error("KeyStoreUtil", "deleteKey Exception: " + e);
        }
    }

    /**
     *
     * @param keyAlias generate key alias
     * @param forceNew if key already exists force to create new key.
     * @param algorithm 生成的key的算法
     * @return 是否生成key成功
     */
    public static boolean generateKey(String keyAlias, boolean forceNew,
                                      String algorithm) {
        // Returns false only if something throws. Otherwise it returns true, even when the alias
        // already existed or the API level is too low to create a key.
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            if (forceNew && keyStore.containsAlias(keyAlias)) {
                deleteKey(keyAlias);
            }
            // "RSA" and "EC" pick those generators; any other value, null included, creates an AES
            // key.
            if ("RSA".equals(algorithm)) {
                generateRsaKey(keyStore, keyAlias);
            } else if ("EC".equals(algorithm)) {
                generateEcKey(keyStore, keyAlias);
            } else {
                generateAesKey(keyStore, keyAlias);
            }
            return true;
        } catch (Exception e) {
            Logger.error("KeyStoreUtil", "generateKey Exception: " + e);
        }
        return false;
    }

    /**
     *
     * @param keyStore keystore
     * @param keyAlias generate key alias
     * @throws KeyStoreException key store exception
     * @throws NoSuchAlgorithmException no such algorithm exception
     * @throws NoSuchProviderException 找不到指定的provider
     * @throws InvalidAlgorithmParameterException 参数有误
     */
    private static void generateEcKey(KeyStore keyStore, String keyAlias)
            throws KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, InvalidAlgorithmParameterException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.warn("KeyStoreUtil", "the Android SDK version is below 6.0, do not generate EC key!");
            return;
        } else {
            if (!keyStore.containsAlias(keyAlias)) {
                int before = keyStore.size();
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 10);
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
                // EC keys are for signing and verifying only. encrypt with "EC" takes the AES
                // path, which needs a secret key entry and throws on this key pair.
                generator
                        .initialize(new KeyGenParameterSpec.Builder(keyAlias,
                                KeyProperties.PURPOSE_SIGN
                                        | KeyProperties.PURPOSE_VERIFY)
                                .setDigests(KeyProperties.DIGEST_SHA256,
                                        KeyProperties.DIGEST_SHA512)
                                .setKeyValidityStart(start.getTime())
                                .setKeyValidityEnd(end.getTime()).build());
                generator.generateKeyPair();
                int after = keyStore.size();

                if (Logger.isDebug) {
                    Logger.debug("KeyStoreUtil", "Before = " + before + " After = " + after);
                }
            }
        }
    }

    /**
     * rsa decryption
     *
     * @param encryptedData encrypted data
     * @param keyAlias 生成key时候的别名
     * @return byte[] decrypted data
     */
    private static byte[] rsaDecrypt(byte[] encryptedData, String keyAlias) throws GeneralSecurityException {
        // With no usable entry the input is returned unchanged; otherwise the entry is cast to a
        // private key entry.
        byte[] decryptedData = encryptedData;
        Entry entry = getKeyEntry(keyAlias);
        if (entry != null) {
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_RSA + "/" + KeyProperties.BLOCK_MODE_ECB + "/" + KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1, "AndroidKeyStoreBCWorkaround");
            cipher.init(Cipher.DECRYPT_MODE, ((PrivateKeyEntry) entry).getPrivateKey());
            decryptedData = cipher.doFinal(encryptedData);
        }
        return decryptedData;
    }

    /**
     *
     * @param keyStore keystore
     * @param keyAlias generate key alias
     * @throws KeyStoreException key store exception
     * @throws NoSuchAlgorithmException no such algorithm exception
     * @throws NoSuchProviderException 找不到指定的provider
     * @throws InvalidAlgorithmParameterException 参数有误
     */
    private static void generateAesKey(KeyStore keyStore, String keyAlias)
            throws KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, InvalidAlgorithmParameterException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.warn("KeyStoreUtil", "the Android SDK version is below 6.0, do not generate AES key!");
            return;
        } else {
            if (!keyStore.containsAlias(keyAlias)) {
                int before = keyStore.size();
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                // Uses CBC with PKCS#7 padding and no user authentication. The Keystore generates
                // a random IV on each encryption, which is read back through getIV.
                generator
                        .init(new KeyGenParameterSpec.Builder(keyAlias,
                                KeyProperties.PURPOSE_ENCRYPT
                                        | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                .setUserAuthenticationRequired(false)
                                .setEncryptionPaddings(
                                        KeyProperties.ENCRYPTION_PADDING_PKCS7)
                                .build());
                generator.generateKey();
                int after = keyStore.size();

                if (Logger.isDebug) {
                    Logger.debug("KeyStoreUtil", "generateAESKeyIfNeed Before = " + before + " After = " + after);
                }
            }
        }
    }

    /**
     * encrypt data and prepend the iv to the encrypted data
     *
     * @param data plain data
     * @param keyAlias 生成key时候的别名
     * @return byte[] iv followed by encrypted data
     */
    private static byte[] aesEncryptWithIv(byte[] data, String keyAlias) throws GeneralSecurityException {
        byte[] encryptedData = data;
        Entry entry = getKeyEntry(keyAlias);
        if (entry instanceof SecretKeyEntry) {
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, ((SecretKeyEntry) entry).getSecretKey());
            // The IV is read after init and before doFinal, then copied ahead of the ciphertext. A
            // 20-byte input pads to 32 bytes of ciphertext, giving 16 + 32 = 48 bytes.
            byte[] iv = cipher.getIV();
            encryptedData = cipher.doFinal(data);
            byte[] encryptedDataWithIv = new byte[iv.length + encryptedData.length];
            System.arraycopy(iv, 0, encryptedDataWithIv, 0, iv.length);
            System.arraycopy(encryptedData, 0, encryptedDataWithIv, iv.length, encryptedData.length);
            // Stored for decrypt, which splits incoming data at this length.
            ivLength = iv.length;
            return encryptedDataWithIv;
        }
        // With no secret key entry, nothing is encrypted and an exception is thrown.
        throw new GeneralSecurityException("No secret key entry for alias " + keyAlias);
    }

    /**
     * rsa encryption
     *
     * @param data plain data
     * @param keyAlias 生成key时候的别名
     * @return byte[] encrypted data
     */
    private static byte[] rsaEncrypt(byte[] data, String keyAlias) throws GeneralSecurityException {
        byte[] encryptedData = data;
        Entry entry = getKeyEntry(keyAlias);
        if (entry != null) {
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_RSA + "/" + KeyProperties.BLOCK_MODE_ECB + "/" + KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1, "AndroidKeyStoreBCWorkaround");
            // Encrypts with the public key from the entry's certificate. With a 2048-bit key and
            // PKCS#1 padding, the input can be at most 245 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, ((PrivateKeyEntry) entry).getCertificate().getPublicKey());
            encryptedData = cipher.doFinal(data);
        } else {
            throw new GeneralSecurityException("No key entry for alias " + keyAlias);
        }
        return encryptedData;
    }

    /**
     * aes decryption with iv
     *
     * @param encryptedData encrypted data
     * @param keyAlias 生成key时候的别名
     * @return byte[] decrypted data
     */
    private static byte[] aesDecrypt(byte[] encryptedData, String keyAlias, byte[] iv) throws GeneralSecurityException {
        byte[] decryptedData = encryptedData;
        Entry entry = getKeyEntry(keyAlias);
        // A missing entry returns the bytes as given, still encrypted; a non-secret entry throws.
        if (entry instanceof SecretKeyEntry) {
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.DECRYPT_MODE, ((SecretKeyEntry) entry).getSecretKey(), new IvParameterSpec(iv));
            decryptedData = cipher.doFinal(encryptedData);
        } else if (entry != null) {
            throw new GeneralSecurityException("Key entry for alias " + keyAlias + " is not a secret key");
        }
        return decryptedData;
    }

    /**
     * encrypt string to encrypted Base64 string with default method
     *
     * @param msg plain string
     * @return String encrypted Base64 string
     */
    public static String encryptString(String msg) throws GeneralSecurityException {
        // Uses the fixed alias "vhs_key_aes" without forcing a new key, so repeated calls reuse
        // one key. getBytes() uses the platform default charset, and Base64.DEFAULT inserts line
        // breaks that Base64.decode accepts.
        return Base64.encodeToString(encrypt(msg.getBytes(), "vhs_key_aes", false, KeyProperties.KEY_ALGORITHM_AES), Base64.DEFAULT);
    }

    /**
     * encrypt data to encrypted data
     *
     * @param data plain data
     * @param keyAlias 生成key时候的别名
     * @param forceNew if key already exists force to create new key.
     * @param algorithm 生成的key的算法
     * @return byte[] encrypted data
     */
    public static byte[] encrypt(byte[] data, String keyAlias, boolean forceNew, String algorithm)
            throws GeneralSecurityException {
        byte[] encryptedData = data;
        // The generation result is not checked. A missing key makes the helpers throw.
        generateKey(keyAlias, forceNew, algorithm);
        // Below API 23 the data is returned unencrypted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only RSA is matched here; EC and every other value go to AES.
            if (KeyProperties.KEY_ALGORITHM_RSA.equals(algorithm)) {
                encryptedData = rsaEncrypt(data, keyAlias);
            } else {
                encryptedData = aesEncryptWithIv(data, keyAlias);
            }
        }
        return encryptedData;
    }

    /**
     * decrypt encryptedData to origin data
     *
     * @param encryptedData encrypted data
     * @param keyAlias 生成key时候的别名
     * @param algorithm 生成的key的算法
     * @return byte[] decrypted data
     */
    public static byte[] decrypt(byte[] encryptedData, String keyAlias, String algorithm) throws GeneralSecurityException {
        byte[] decryptedData = encryptedData;
        // No key is created here; a missing alias makes the helpers return the bytes they were
        // given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (KeyProperties.KEY_ALGORITHM_RSA.equals(algorithm)) {
                decryptedData = rsaDecrypt(encryptedData, keyAlias);
            } else {
                // Splits at ivLength: with 48 bytes and ivLength 16, bytes 0-15 are the IV and
                // 16-47 the ciphertext. Input shorter than ivLength makes the second copyOfRange
                // throw IllegalArgumentException.
                byte[] iv = Arrays.copyOfRange(encryptedData, 0, ivLength);
                encryptedData = Arrays.copyOfRange(encryptedData, ivLength, encryptedData.length);
                decryptedData = aesDecrypt(encryptedData, keyAlias, iv);
            }
        }
        return decryptedData;
    }

    /**
     * decrypt Base64 string to plain string with default method
     *
     * @param msg encrypted Base64 string
     * @return String decrypted string
     */
    public static String decryptString(String msg) throws GeneralSecurityException {
        // Reverses encryptString with the same alias; the bytes become a String with the platform
        // default charset.
        return new String(decrypt(Base64.decode(msg, Base64.DEFAULT), "vhs_key_aes", KeyProperties.KEY_ALGORITHM_AES));
    }
}

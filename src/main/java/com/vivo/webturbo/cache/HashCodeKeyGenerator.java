package com.vivo.webturbo.cache;

/**
 * Keys are decimal ints, possibly negative. Equal hashes give the same key.
 */
public class HashCodeKeyGenerator implements KeyGenerator {
    @Override
    public String generateKey(String value) {
        //  用 hashCode 作为缓存 Key, hashCode 为 0 时返回空串
        int hashCode = value.hashCode();
        if (hashCode != 0) {
            return String.valueOf(hashCode);
        } else {
            return "";
        }
    }
}

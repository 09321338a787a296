package com.vivo.webturbo.cache;

/**
 * 缓存Key生成策略
 */
public interface KeyGenerator {

    /**
     * 根据传入值生成一个缓存key
     * @param source  原始字符串
     * @return 缓存key
     */
    String generateKey(String source);
}

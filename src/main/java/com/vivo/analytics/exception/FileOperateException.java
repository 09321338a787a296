/*
 * Unchecked error whose message names the file, e.g. "File: a.txt, operate Exception!".
 */
package com.vivo.analytics.exception;

/**
 * 文件读写等IO异常
 */
public class FileOperateException extends RuntimeException {

    public FileOperateException(String fileName) {
        super("File: " + fileName + ", operate Exception!");
    }
}

package com.vivo.vcodeimpl.core;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * Batched uploading is not here: the batch size and interval are dropped.
 */
public final class BatchParamSetter {
    private static final BatchParamSetter INSTANCE = new BatchParamSetter();

    public static BatchParamSetter getInstance() {
        return INSTANCE;
    }

    public void setBatchParam(int batchCount, int timeInterval) { }
}

package com.vivo.httpdns.source;

import com.vivo.chain.ChainListener;

/**
 * What a chain of interceptors runs for: it may name a listener of the chain's steps.
 */
public interface DnsSource<T> {

    ChainListener<T> getChainListener();
}

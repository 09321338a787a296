/*
 * Returns one shared DnsServiceImpl, created on the first getInstance call when Holder is
 * initialized.
 */
package com.vivo.b.dns;

public class ServiceLocator {

    public static DnsService getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final DnsServiceImpl instance = new DnsServiceImpl();
    }
}

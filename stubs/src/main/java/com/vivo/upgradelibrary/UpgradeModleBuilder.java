package com.vivo.upgradelibrary;

/**
 * Stand-in for the builder of upgrade settings of vivo's upgrade library (not available): the helper only creates it.
 */
public class UpgradeModleBuilder {
    public static class Builder {
    }
}

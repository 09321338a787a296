/*
 * Three constants, v4, v6 and both, whose ordinals are 0, 1 and 2.
 */
package com.vivo.b.dns;

public enum IpVersion {

    v4, v6, both
}

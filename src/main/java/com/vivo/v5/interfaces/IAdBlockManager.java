package com.vivo.v5.interfaces;

/**
 * The core's ad blocker; this program calls none of its members.
 */
public interface IAdBlockManager {
}

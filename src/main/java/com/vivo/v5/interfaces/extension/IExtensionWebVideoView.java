package com.vivo.v5.interfaces.extension;

/**
 * The core's video view of a page; nothing in this program calls it beyond handing it out.
 */
public interface IExtensionWebVideoView {
}

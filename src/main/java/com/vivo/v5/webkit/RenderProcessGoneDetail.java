package com.vivo.v5.webkit;

/**
 * Why a page's render process went away.
 */
public abstract class RenderProcessGoneDetail {

    public abstract boolean didCrash();

    public abstract int rendererPriorityAtExit();
}

package com.evmerel.account.base.util;

/**
 * Carries one value; b(b_2) may derive a result from the frame info passed to it.
 */
public class c<T> {

    private final b_2<T> a = new b_2<>();
    protected T c = null;

    private com.airbnb.lottie.a.b.a_2<?, ?> b;

    public c() {

    }

    public c(T value) {
        c = value;
    }

    /**
     * Returns the stored value; subclasses may derive one from the frame info.
     */
    public T b(b_2<T> interpolator) {
        // The default ignores the frame info and returns the constructor value, which is null when
        // built with no argument.
        return c;
    }

    /**
     * Fills the shared frame info with the given values and passes it to b(b_2).
     */
    public final T a(float startBoost, float endBoost, T total, T linearProgress, float interpolatedKeyframeProgress, float pxToDp, float pxToDp2) {
        return b(a.a(startBoost, endBoost, total, linearProgress, interpolatedKeyframeProgress, pxToDp, pxToDp2));
    }

    public final void a(com.airbnb.lottie.a.b.a_2<?, ?> baseAnimation) {
        b = baseAnimation;
    }

}

/*
 * Each method forwards its arguments unchanged to the matching static a method of i in this
 * package and returns its result.
 */
package kotlinx.coroutines;

import a.c.d;
import a.l_2;

@l_2
public final class h {
    public static final <T> Object a(a.c.g context, a.f.a.m<? super an, ? super d<? super T>, ? extends Object> block, d<? super T> continuation) {
        return i.a(context, block, continuation);
    }

    public static final bx a(an scope, a.c.g context, ap start, a.f.a.m<? super an, ? super d<? super a.w>, ? extends Object> block) {
        return i.a(scope, context, start, block);
    }

    /**
     * Raw-typed form that carries an extra int and Object through unchanged.
     */
    public static bx a(an scope, a.c.g context, ap start, a.f.a.m block, int mask, Object marker) {
        return i.a(scope, context, start, block, mask, marker);
    }
}

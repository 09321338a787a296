/*
 * Static entry points with no state of their own: each method passes its arguments unchanged to a
 * static method of g, h, i, j, k, l, m, n or o in this package and returns that result, so
 * overloads are told apart only by their parameter types.
 */
package kotlinx.coroutines.b;

import a.l_2;

import kotlinx.coroutines.an;
import kotlinx.coroutines.bx;

@l_2
public final class f {
    public static final Object a(d<?> flow, a.c.d<? super a.w> continuation) {
        return i.a(flow, continuation);
    }

    public static final <T> Object a(d<? extends T> flow, a.f.a.m<? super T, ? super a.c.d<? super a.w>, ? extends Object> action, a.c.d<? super a.w> continuation) {
        return i.a(flow, action, continuation);
    }

    /**
     * Unlike its neighbours, this returns whatever l.a produces under a continuation typed on
     * Throwable rather than a.w.
     */
    public static final <T> Object a(d<? extends T> flow, e<? super T> collector, a.c.d<? super Throwable> continuation) {
        return l.a(flow, collector, continuation);
    }

    public static final <T> Object a(e<? super T> collector, kotlinx.coroutines.a.v<? extends T> channel, a.c.d<? super a.w> continuation) {
        return h.a(collector, channel, continuation);
    }

    public static final <T> d<T> a(a.f.a.m<? super e<? super T>, ? super a.c.d<? super a.w>, ? extends Object> block) {
        return g.a(block);
    }

    public static final <T> d<T> a(T value) {
        return g.a(value);
    }

    public static final <T> d<T> a(kotlinx.coroutines.a.v<? extends T> channel) {
        return h.a(channel);
    }

    /**
     * A single argument already typed as d binds here rather than to a(T value), because Java
     * overload resolution prefers the more specific parameter type.
     */
    public static final <T> d<T> a(d<? extends T> flow) {
        return j.a(flow);
    }

    public static final <T> d<T> a(d<? extends T> flow, int count) {
        return m.a(flow, count);
    }

    public static final <T> d<T> a(d<? extends T> flow, int capacity, kotlinx.coroutines.a.e overflow) {
        return j.a(flow, capacity, overflow);
    }

    /**
     * Raw-typed variant that passes the extra int and Object through to j.a untouched.
     */
    public static d a(d flow, int capacity, kotlinx.coroutines.a.e overflow, int mask, Object marker) {
        return j.a(flow, capacity, overflow, mask, marker);
    }

    public static final <T> d<T> a(d<? extends T> flow, a.c.g context) {
        return j.a(flow, context);
    }

    /**
     * This overload and the next both reach k.a; the compiler picks one by whether the action is
     * an a.f.a.m or an a.f.a.q.
     */
    public static final <T> d<T> a(d<? extends T> flow, a.f.a.m<? super e<? super T>, ? super a.c.d<? super a.w>, ? extends Object> action) {
        return k.a(flow, action);
    }

    public static final <T> d<T> a(d<? extends T> flow, a.f.a.q<? super e<? super T>, ? super Throwable, ? super a.c.d<? super a.w>, ? extends Object> action) {
        return k.a(flow, action);
    }

    /**
     * A call with one element picks a(T value) above, because fixed-arity methods are tried before
     * varargs ones.
     */
    public static final <T> d<T> a(T... values) {
        return g.a(values);
    }

    public static final <T> bx a(d<? extends T> flow, an scope) {
        return i.a(flow, scope);
    }

    public static final void a(e<?> collector) {
        k.a(collector);
    }

    public static final <T> d<T> b(d<? extends T> flow) {
        return o.a(flow);
    }

    public static final <T, R> d<R> b(d<? extends T> flow, a.f.a.m<? super T, ? super a.c.d<? super R>, ? extends Object> transform) {
        return n.a(flow, transform);
    }

    public static final <T> d<T> b(d<? extends T> flow, a.f.a.q<? super e<? super T>, ? super Throwable, ? super a.c.d<? super a.w>, ? extends Object> action) {
        return l.a(flow, action);
    }

    public static final <T> d<a.a.ab<T>> c(d<? extends T> flow) {
        return o.b(flow);
    }

    public static final <T> d<T> c(d<? extends T> flow, a.f.a.m<? super T, ? super a.c.d<? super a.w>, ? extends Object> action) {
        return o.a(flow, action);
    }

    /**
     * Same target as the b overload with a transform, separated from it only by the a.f.a.q
     * function type.
     */
    public static final <T, R> d<R> c(d<? extends T> flow, a.f.a.q<? super e<? super R>, ? super T, ? super a.c.d<? super a.w>, ? extends Object> transform) {
        return n.a(flow, transform);
    }
}

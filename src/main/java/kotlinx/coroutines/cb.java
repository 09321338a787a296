/*
 * Forwards job and context calls unchanged to cd in this package and returns its results; only the
 * overload taking a Future goes to cc instead.
 */
package kotlinx.coroutines;

import a.c.d;
import a.l_2;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

@l_2
public final class cb {
    public static final Object a(bx job, d<? super a.w> continuation) {
        return cd.a(job, continuation);
    }

    public static final z a(bx job) {
        return cd.a(job);
    }

    /**
     * Raw variant that passes the extra int and Object through to cd.a as given.
     */
    public static z a(bx job, int mask, Object marker) {
        return cd.a(job, mask, marker);
    }

    public static final void a(a.c.g context) {
        cd.a(context);
    }

    /**
     * Adds an explicit CancellationException to the context-only overload above.
     */
    public static final void a(a.c.g context, CancellationException cause) {
        cd.a(context, cause);
    }

    public static void a(a.c.g context, CancellationException cause, int mask, Object marker) {
        cd.a(context, cause, mask, marker);
    }

    public static final void a(m<?> continuation, Future<?> future) {
        cc.a(continuation, future);
    }

    public static final void b(bx job) {
        cd.b(job);
    }
}

/*
 * Forwards the channel and cause unchanged to l.a in this package.
 */
package kotlinx.coroutines.a;

import a.l_2;

@l_2
public final class k {
    public static final void a(v<?> channel, Throwable cause) {
        l.a(channel, cause);
    }
}

/*
 * Flushes and then closes one Closeable as a task's work, either ignoring close errors or
 * rethrowing the first failure unchecked. The subclass passes the closeable and the mode to the
 * constructor, and doWork is final, so subclasses cannot change this order.
 */
package com.a.a.a;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public abstract class ClosingTask<V> extends Task<V> {
    private final Closeable closeable;
    private final boolean quietly;

    protected ClosingTask(Closeable closeable, boolean quietly) {
        this.closeable = closeable;
        this.quietly = quietly;
    }

    @Override
    protected final void doWork() {
        try {
            // A Flushable is flushed first so buffered data is written before close; other
            // closeables go straight to close.
            if (closeable instanceof Flushable) {
                ((Flushable) closeable).flush();
            }
            if (quietly) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // close errors are ignored in this mode
                }
                return;
            }
            closeable.close();
        } catch (Throwable thrown) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
                // the first error is the one rethrown
            }
            // Writing throw in front of the call lets the compiler treat the statement as ending
            // the block; sneakyThrow itself never returns.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the erased cast checks nothing,
        // so a checked exception passes through without being declared.
        throw (T) thrown;
    }
}

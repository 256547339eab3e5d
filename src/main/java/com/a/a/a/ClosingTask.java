package com.a.a.a;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public abstract class ClosingTask<V> extends Task<V> {
    private final Closeable a;
    private final boolean b;

    protected ClosingTask(Closeable closeable, boolean quietly) {
        this.a = closeable;
        this.b = quietly;
    }

    @Override
    protected final void a() {
        try {
            if (a instanceof Flushable) {
                ((Flushable) a).flush();
            }
            if (b) {
                try {
                    a.close();
                } catch (IOException e) {
                    // close errors are ignored in this mode
                }
                return;
            }
            a.close();
        } catch (Throwable thrown) {
            try {
                a.close();
            } catch (Throwable ignored) {
                // the first error is the one rethrown
            }
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

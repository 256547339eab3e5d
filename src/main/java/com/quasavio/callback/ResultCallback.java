/*
 * Callback contract: one method receives a result object, the other reports an availability change
 * as a boolean.
 */
package com.quasavio.callback;

public interface ResultCallback {
    public abstract void onResult(Object result);

    public abstract void onStatusChanged(boolean available);
}

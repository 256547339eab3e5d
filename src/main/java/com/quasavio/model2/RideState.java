/*
 * Mutable holder of an enabled flag, a title and a message, plus a callback and a listener of
 * external types. It only stores and returns the callback and listener and never invokes them.
 * enabled starts false.
 */
package com.quasavio.model2;

public class RideState {
    public boolean enabled = false;
    public String title, message;
    /**
     * Package-private, so classes in this package can set it directly without setCallback.
     */
    com.external.state.StateCallback callback;
    com.external.state.StateListener listener;

    public com.external.state.StateListener getListener() {
        return listener;
    }

    public void setCallback(com.external.state.StateCallback callback) {
        this.callback = callback;
    }

    public void setListener(com.external.state.StateListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessage() {
        return message;
    }

    public com.external.state.StateCallback getCallback() {
        return callback;
    }
}

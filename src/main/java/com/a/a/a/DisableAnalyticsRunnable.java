/*
 * Moves a Session onto a DisabledEventRecorder and then disables the recorder it used before,
 * logging instead of throwing on failure.
 */
package com.a.a.a;

final class DisableAnalyticsRunnable implements Runnable {
    private Session session;

    DisableAnalyticsRunnable(Session session) {
        this.session = session;
    }

    @Override
    public final void run() {
        try {
            EventRecorder recorder = session.eventRecorder;
            // The swap happens before disable() runs, so later calls through session.eventRecorder
            // reach the disabled recorder even if disable() throws.
            session.eventRecorder = new DisabledEventRecorder();
            recorder.disable();
        } catch (Exception e) {
            Logger.d("Crashlytics failed to disable analytics.");
        }
    }
}

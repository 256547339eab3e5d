/*
 * Asks the Session's current event recorder to send its files, logging any Exception so none
 * escapes run().
 */
package com.a.a.a;

final class SendAnalyticsFilesRunnable implements Runnable {
    private Session session;

    SendAnalyticsFilesRunnable(Session session) {
        this.session = session;
    }

    @Override
    public final void run() {
        try {
            session.eventRecorder.sendFiles();
        } catch (Exception e) {
            Logger.d("Crashlytics failed to send analytics files.");
        }
    }
}

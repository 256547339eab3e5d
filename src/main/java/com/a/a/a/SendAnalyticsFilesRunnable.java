package com.a.a.a;

final class SendAnalyticsFilesRunnable implements Runnable {
    private Session a;

    SendAnalyticsFilesRunnable(Session session) {
        a = session;
    }

    @Override
    public final void run() {
        try {
            EventRecorder recorder = a.a;
            recorder.a();
            return;
        } catch (Exception e) {
            Logger.d("Crashlytics failed to send analytics files.");
            return;
        }
    }
}

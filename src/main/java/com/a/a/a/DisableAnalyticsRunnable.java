package com.a.a.a;

final class DisableAnalyticsRunnable implements Runnable {
    private Session a;

    DisableAnalyticsRunnable(Session session) {
        a = session;
    }

    @Override
    public final void run() {
        try {
            EventRecorder recorder = a.a;
            a.a = new DisabledEventRecorder();
            recorder.b();
            return;
        } catch (Exception e) {
            Logger.d("Crashlytics failed to disable analytics.");
            return;
        }
    }
}

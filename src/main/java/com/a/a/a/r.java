package com.a.a.a;

final class r implements Runnable {
    private n a;

    r(n session) {
        a = session;
    }

    @Override
    public final void run() {
        try {
            t recorder = a.a;
            recorder.a();
            return;
        } catch (Exception e) {
            ba.d("Crashlytics failed to send analytics files.");
            return;
        }
    }
}

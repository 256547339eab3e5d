package com.a.a.a;

final class s implements Runnable {
    private n a;

    s(n session) {
        a = session;
    }

    @Override
    public final void run() {
        try {
            t recorder = a.a;
            a.a = new h();
            recorder.b();
            return;
        } catch (Exception e) {
            ba.d("Crashlytics failed to disable analytics.");
            return;
        }
    }
}

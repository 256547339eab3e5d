package com.a.a.a;

final class q implements Runnable {
    private n c;
    private aj a;
    private String b;

    q(n session, aj analyticsSettings, String json) {
        c = session;
        a = analyticsSettings;
        b = json;
    }

    @Override
    public final void run() {
        try {
            c.a.a(a, b);
            return;
        } catch (Exception e) {
            ba.d("Crashlytics failed to set analytics settings data.");
            return;
        }
    }
}

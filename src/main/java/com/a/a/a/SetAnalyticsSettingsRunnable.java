package com.a.a.a;

final class SetAnalyticsSettingsRunnable implements Runnable {
    private Session c;
    private AnalyticsSettings a;
    private String b;

    SetAnalyticsSettingsRunnable(Session session, AnalyticsSettings analyticsSettings, String json) {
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
            Logger.d("Crashlytics failed to set analytics settings data.");
            return;
        }
    }
}

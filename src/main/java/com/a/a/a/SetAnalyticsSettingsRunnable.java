/*
 * Hands analytics settings and their JSON text to the Session's current event recorder when run.
 * All three values are captured at construction, and an Exception from the recorder is logged, not
 * thrown.
 */
package com.a.a.a;

final class SetAnalyticsSettingsRunnable implements Runnable {
    private Session session;
    private AnalyticsSettings analyticsSettings;
    private String json;

    SetAnalyticsSettingsRunnable(Session session, AnalyticsSettings analyticsSettings, String json) {
        this.session = session;
        this.analyticsSettings = analyticsSettings;
        this.json = json;
    }

    @Override
    public final void run() {
        try {
            session.eventRecorder.setAnalyticsSettings(analyticsSettings, json);
        } catch (Exception e) {
            Logger.d("Crashlytics failed to set analytics settings data.");
        }
    }
}

// Stand-in for the crash reporter's disabled event recorder: it drops everything.
package com.a.a.a;

final class DisabledEventRecorder implements EventRecorder {
    public void recordEvent(Event event) {
    }

    public void setAnalyticsSettings(AnalyticsSettings settings, String json) {
    }

    public void sendFiles() {
    }

    public void disable() {
    }
}

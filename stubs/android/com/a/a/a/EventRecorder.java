// Stand-in for the crash reporter's event recorder.
package com.a.a.a;

interface EventRecorder {
    void recordEvent(Event event);

    void setAnalyticsSettings(AnalyticsSettings settings, String json);

    void sendFiles();

    void disable();
}

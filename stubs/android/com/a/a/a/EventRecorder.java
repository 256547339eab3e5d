// Stand-in for the crash reporter's event recorder.
package com.a.a.a;

interface EventRecorder {
    void a(Event event);

    void a(AnalyticsSettings settings, String json);

    void a();

    void b();
}

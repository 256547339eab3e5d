// Stand-in for the crash reporter's disabled event recorder: it drops everything.
package com.a.a.a;

final class DisabledEventRecorder implements EventRecorder {
    public void a(Event event) {
    }

    public void a(AnalyticsSettings settings, String json) {
    }

    public void a() {
    }

    public void b() {
    }
}

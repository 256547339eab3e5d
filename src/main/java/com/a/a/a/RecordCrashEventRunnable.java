package com.a.a.a;

import java.util.Collections;
import java.util.Map;

final class RecordCrashEventRunnable implements Runnable {
    private Session b;
    private String a;

    RecordCrashEventRunnable(Session session, String sessionId) {
        b = session;
        a = sessionId;
    }

    @Override
    public final void run() {
        try {
            EventRecorder recorder = b.a;
            String apiKey = b.b;
            String installationId = b.i;
            String versionCode = b.c;
            String versionName = b.d;
            String buildId = b.e;
            String platform = b.f;
            String osVersion = b.g;
            String deviceModel = b.h;
            Map map = Collections.singletonMap("sessionId", a);
            recorder.a(Event.a(apiKey, installationId, versionCode, versionName, buildId, platform, osVersion, deviceModel, EventType.CRASH, map));
            return;
        } catch (Exception e) {
            Logger.d("Crashlytics failed to record crash event");
            return;
        }
    }
}

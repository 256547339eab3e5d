package com.a.a.a;

import java.util.Collections;
import java.util.Map;

final class o implements Runnable {
    private n b;
    private String a;

    o(n session, String sessionId) {
        b = session;
        a = sessionId;
    }

    @Override
    public final void run() {
        try {
            t recorder = b.a;
            String apiKey = b.b;
            String installationId = b.i;
            String versionCode = b.c;
            String versionName = b.d;
            String buildId = b.e;
            String platform = b.f;
            String osVersion = b.g;
            String deviceModel = b.h;
            Map map = Collections.singletonMap("sessionId", a);
            recorder.a(u.a(apiKey, installationId, versionCode, versionName, buildId, platform, osVersion, deviceModel, v.CRASH, map));
            return;
        } catch (Exception e) {
            ba.d("Crashlytics failed to record crash event");
            return;
        }
    }
}

/*
 * Records one CRASH event through the Session's current event recorder. The event is built from
 * the session's app and device fields, and the given session id is its only detail. Any Exception
 * is logged and dropped.
 */
package com.a.a.a;

import java.util.Collections;

final class RecordCrashEventRunnable implements Runnable {
    private Session session;
    private String sessionId;

    RecordCrashEventRunnable(Session session, String sessionId) {
        this.session = session;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        try {
            // session.eventRecorder is read when run() executes, so once DisableAnalyticsRunnable
            // has run, the event goes to the disabled recorder.
            session.eventRecorder.recordEvent(Event.create(session.apiKey, session.installationId, session.versionCode,
                    session.versionName, session.buildId, session.platform, session.osVersion, session.deviceModel,
                    EventType.CRASH, Collections.singletonMap("sessionId", sessionId)));
        } catch (Exception e) {
            Logger.d("Crashlytics failed to record crash event");
        }
    }
}

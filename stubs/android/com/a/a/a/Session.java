// Stand-in for the crash reporter's session: its event recorder and the app and device details events carry.
package com.a.a.a;

final class Session {
    EventRecorder eventRecorder = new DisabledEventRecorder();
    String apiKey, versionCode, versionName, buildId, platform, osVersion, deviceModel, installationId;
}

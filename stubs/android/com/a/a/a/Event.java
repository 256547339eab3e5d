// Stand-in for the crash reporter's event: the details it was built from.
package com.a.a.a;

import java.util.Map;

final class Event {
    final String[] details;
    final EventType type;
    final Map attributes;

    private Event(String[] details, EventType type, Map attributes) {
        this.details = details;
        this.type = type;
        this.attributes = attributes;
    }

    static Event create(String apiKey, String installationId, String versionCode, String versionName, String buildId,
               String platform, String osVersion, String deviceModel, EventType type, Map attributes) {
        return new Event(new String[] {apiKey, installationId, versionCode, versionName, buildId, platform, osVersion, deviceModel}, type, attributes);
    }
}

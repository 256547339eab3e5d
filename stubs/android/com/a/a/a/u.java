// Stand-in for the crash reporter's event: the details it was built from.
package com.a.a.a;

import java.util.Map;

final class u {
    final String[] details;
    final v type;
    final Map attributes;

    private u(String[] details, v type, Map attributes) {
        this.details = details;
        this.type = type;
        this.attributes = attributes;
    }

    static u a(String apiKey, String installationId, String versionCode, String versionName, String buildId,
               String platform, String osVersion, String deviceModel, v type, Map attributes) {
        return new u(new String[] {apiKey, installationId, versionCode, versionName, buildId, platform, osVersion, deviceModel}, type, attributes);
    }
}

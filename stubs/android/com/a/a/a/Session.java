// Stand-in for the crash reporter's session: its event recorder and the app and device details events carry.
package com.a.a.a;

final class Session {
    EventRecorder a = new DisabledEventRecorder();
    String b, c, d, e, f, g, h, i;
}

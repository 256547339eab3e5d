// Stand-in for the crash reporter's session: its event recorder and the app and device details events carry.
package com.a.a.a;

final class n {
    t a = new h();
    String b, c, d, e, f, g, h, i;
}

// Stand-in for the crash reporter's disabled event recorder: it drops everything.
package com.a.a.a;

final class h implements t {
    public void a(u event) {
    }

    public void a(aj settings, String json) {
    }

    public void a() {
    }

    public void b() {
    }
}

// Stand-in for the crash reporter's event recorder.
package com.a.a.a;

interface t {
    void a(u event);

    void a(aj settings, String json);

    void a();

    void b();
}

// Stand-in for the crash reporter's event types.
package com.a.a.a;

enum EventType {
    CRASH
}

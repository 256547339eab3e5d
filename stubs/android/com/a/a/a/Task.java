// Stand-in for the crash reporter's base of closing tasks: a() is the work a subclass does.
package com.a.a.a;

public abstract class Task<V> {
    protected abstract void a();
}

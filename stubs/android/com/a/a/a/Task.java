// Stand-in for the crash reporter's task base: doWork() is the work a subclass does.
package com.a.a.a;

public abstract class Task<V> {
    protected abstract void doWork();
}

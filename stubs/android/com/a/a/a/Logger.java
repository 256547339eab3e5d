// Stand-in for the crash reporter's logger.
package com.a.a.a;

import android.util.Log;

final class Logger {
    static void d(String message) {
        Log.d("CrashReporter", message);
    }
}

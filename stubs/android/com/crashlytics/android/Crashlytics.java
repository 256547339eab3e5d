// Stand-in for the crash reporter's entry point: start(Context) starts it (an outside service: it only keeps the application context).
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
    public static Context context;

    public static void start(Context context) {
        Crashlytics.context = context.getApplicationContext();
    }
}

// Stand-in for the crash reporter's entry point: a(Context) starts it (an outside service: it only keeps the application context).
package com.a.a;

import android.content.Context;

public class d {
    public static Context context;

    public static void a(Context context) {
        d.context = context.getApplicationContext();
    }
}

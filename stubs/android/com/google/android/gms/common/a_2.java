// Stand-in for the Play services ConnectionResult under its obfuscated name: a failed connection and the PendingIntent resolving it, if any.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class a_2 {
    public final int errorCode;
    private final PendingIntent resolution;

    public a_2(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public boolean a() {
        return resolution != null;
    }

    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (a()) activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}

// Stand-in for the Play services GoogleCloudMessaging: registration ids are made locally (without a connected network,
// register fails as the real one does); the message type is read from the intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /** Calls of register, whether they succeeded or not. */
    public static final AtomicInteger attempts = new AtomicInteger();

    /**
     * The sender ids are ignored in this stub, so even none gets an id; Play services rejects an
     * empty list.
     */
    public String register(String... senderIds) throws IOException {
        attempts.incrementAndGet();
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return context.getPackageName() + ":" + UUID.randomUUID();
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}

// Stand-in for the support library's WakefulBroadcastReceiver: starts a service holding a wake lock until the service completes the intent.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_ID = "wakefulId";
    private static final Map<Integer, PowerManager.WakeLock> locks = new HashMap<>();
    private static int nextId = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (locks) {
            int id = nextId++;
            intent.putExtra(EXTRA_ID, id);
            ComponentName service = context.startService(intent);
            if (service == null) return null;
            PowerManager.WakeLock lock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + service.flattenToShortString());
            lock.setReferenceCounted(false);
            lock.acquire(60000);
            locks.put(id, lock);
            return service;
        }
    }

    public static boolean completeWakefulIntent(Intent intent) {
        synchronized (locks) {
            PowerManager.WakeLock lock = locks.remove(intent.getIntExtra(EXTRA_ID, 0));
            // A missing lock gives false in this stub. The support library returns true for any
            // nonzero id that has no lock.
            if (lock == null) return false;
            lock.release();
            return true;
        }
    }
}

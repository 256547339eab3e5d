// Stand-in for the Play services client callbacks under their obfuscated names: a_2 connected/disconnected, b_2 connection failed.
package com.google.android.gms.common;

import android.os.Bundle;

public interface b {
    interface a_2 {
        void a(Bundle connectionHint);

        void a();
    }

    interface b_2 {
        void a(com.google.android.gms.common.a_2 result);
    }
}

// Stand-in for the ad SDK (ad services are not rebuilt here): initialisation, with nothing to do, and the
// rewarded ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.g0.c_2;

public class p {
    public static void b(Context context, String appId) {
    }

    public static c_2 a(Context context) {
        return new c_2();
    }
}

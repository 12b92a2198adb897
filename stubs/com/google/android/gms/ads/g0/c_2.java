// Stand-in for the ad SDK (ad services are not rebuilt here): the rewarded ad. A load succeeds at once and
// tells the listener (J0); showing a loaded ad gives the reward (K0) and uses the ad up.
package com.google.android.gms.ads.g0;

import android.content.Context;

import com.google.android.gms.ads.e;

public class c_2 {
    private d listener;
    private boolean loaded;

    public void P0(d listener) {
        this.listener = listener;
    }

    public void L0(String userId) {
    }

    public void M0(String adUnitId, e request) {
        loaded = true;
        if (listener != null) {
            listener.J0();
        }
    }

    public boolean x() {
        return loaded;
    }

    public void A() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.K0(new b_2());
        }
    }

    public void N0(Context context) {
    }

    public void Q0(Context context) {
    }

    public void O0(Context context) {
    }
}

// Stand-in for the ad SDK (ad services are not rebuilt here): the app-open ad. Loading succeeds at once;
// showing shows nothing.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

public class AppOpenAd {
    public interface LoadCallback {
        void onAdLoaded(AppOpenAd ad);
    }

    public static void load(Context context, String adUnitId, AdRequest request, LoadCallback callback) {
        // Runs inside load; the SDK calls back later.
        callback.onAdLoaded(new AppOpenAd());
    }

    public void show(Activity activity) {
    }
}

// Stand-in for the ad SDK (ad services are not rebuilt here): initialisation, with nothing to do, and the
// rewarded ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Fresh each call; the SDK reuses one.
        return new RewardedVideoAd();
    }
}

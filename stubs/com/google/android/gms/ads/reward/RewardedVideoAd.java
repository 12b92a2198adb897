// Stand-in for the ad SDK (ad services are not rebuilt here): the rewarded ad. A load succeeds at once and
// tells the listener (onRewardedVideoAdLoaded); showing a loaded ad gives the reward (onRewarded) and uses
// the ad up.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Only onRewarded fires here; the SDK also reports opened, started and closed.
        if (listener != null) {
            listener.onRewarded(new RewardItem());
        }
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}

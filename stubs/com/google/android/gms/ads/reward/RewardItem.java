// Stand-in for the ad SDK (ad services are not rebuilt here): the reward that a watched ad gives.
package com.google.android.gms.ads.reward;

/**
 * No getAmount or getType here, unlike the SDK's RewardItem.
 */
public class RewardItem {
}

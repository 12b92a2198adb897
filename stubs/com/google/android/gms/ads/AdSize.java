// Stand-in for the ad SDK (ad services are not rebuilt here): a banner's size.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Width and height are dropped; the SDK's AdSize keeps them.
     */
    public AdSize(int width, int height) {
    }
}

// Stand-in for the ad SDK (ad services are not rebuilt here): a banner's size.
package com.google.android.gms.ads;

public class f {
    public f(int width, int height) {
    }
}

// Stand-in for the ad SDK (ad services are not rebuilt here): an ad request, made by its builder a_2.
package com.google.android.gms.ads;

public class e {
    public static class a_2 {
        public e d() {
            return new e();
        }
    }
}

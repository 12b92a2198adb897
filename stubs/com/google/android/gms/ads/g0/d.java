// Stand-in for the ad SDK (ad services are not rebuilt here): the rewarded ad's listener.
package com.google.android.gms.ads.g0;

public interface d {
    void J();

    void A0();

    void E0();

    void u0(int errorCode);

    void J0();

    void G0();

    void H();

    void K0(b_2 rewardItem);
}

// Stand-in for the ad service's listener (stubs/, see README).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}

/** Stand-in for the GDT ad SDK's interstitial listener (outside SDK, not served). */
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {
    public abstract void onADReceive();

    public abstract void onNoAD(int errorCode);

    public abstract void onADClicked();

    public abstract void onADClosed();
}

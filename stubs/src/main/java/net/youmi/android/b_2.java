/* Stand-in for the Youmi SDK's ad listener (obfuscated name): only what YoumiAdapter implements. */
package net.youmi.android;

public interface b_2 {
    void onAdViewSwitchedAd(AdView view);

    void onConnectFailed(AdView view);
}

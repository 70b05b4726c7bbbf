/* Stand-in for the AdTouch SDK's ad listener: only what AdTouchAdapter calls. */
package com.energysource.szj.embeded;

public interface AdListener {
    void failedReceiveAd(AdView view);

    void receiveAd(AdView view);
}

/* Stand-in for the Zhidian SDK's listener: only what ZhidianAdapter implements. */
package com.adzhidian.sundry;

public interface AdListener {
    void onFailedToReceiveAd();

    void onReceiveAd();
}

/* Stand-in for the Baidu SDK's ad listener (obfuscated name c): only what BaiduJsonAdapter implements. */
package com.baidu.mobads;

public interface c {
    void onAdClick();

    void onAdFailed(String message);

    void onAdReady();

    void onAdShow();

    void onAdSwitch();
}

/* Stand-in for the MobWIN SDK's ad listener (obfuscated name): only what MobWINAdapter implements. */
package com.tencent.mobwin;

public interface a_2 {
    void onReceiveAd();

    void onReceiveFailed(int errorCode);
}

/* Stand-in for the IZP SDK's delegate: only what IZPAdAdapter implements. */
package com.izp.views;

public interface IZPDelegate {
    void didReceiveFreshAd(IZPView view, int count);

    void didShowFreshAd(IZPView view);

    void didStopFullScreenAd(IZPView view);

    void errorReport(IZPView view, int errorCode, String errorMsg);

    boolean shouldRequestFreshAd(IZPView view);

    boolean shouldShowFreshAd(IZPView view);

    void willLeaveApplication(IZPView view);
}

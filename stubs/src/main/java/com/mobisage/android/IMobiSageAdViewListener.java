/* Stand-in for the MobiSage SDK's listener: only what MobiSageAdapter implements. */
package com.mobisage.android;

public interface IMobiSageAdViewListener {
    void onMobiSageAdViewClick(Object view);

    void onMobiSageAdViewError(Object view);

    void onMobiSageAdViewHide(Object view);

    void onMobiSageAdViewShow(Object view);

    void onMobiSageAdViewUpdate(Object view);
}

/* Stand-in for the AppMedia SDK's listener: only what AppMediaAdapter implements. */
package cn.appmedia.ad.third;

import android.view.View;

public interface ViewListener {
    void onReceiveAdFailed(View view);

    void onReceiveAdSuccess(View view);
}

/* Stand-in for the AllYes SDK's listener: only what AllYesAdapter implements. */
package com.allyes.a3.sdk.base;

import com.allyes.a3.sdk.widget.AdView;

public interface AdListener {
    void onClick(String text);

    void onDismissScreen();

    void onReceiveAdStatus(AdView view, StatusCode code);
}

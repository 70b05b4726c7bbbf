/*
 * Ignores the result it receives and forwards the Context and payload fixed at construction to the
 * owning FullScreenAdManager's adListener.showAd, which is read from the owner at call time.
 */
package com.ixrilix.android.ads.banner;

import android.content.Context;

import com.ixrilix.android.ads.ResultCallback;

final class ContextAdCallback
  implements ResultCallback
{

    ContextAdCallback(FullScreenAdManager owner, Context c, Object payload)
    {
        this.owner = owner;
        context = c;
        this.payload = payload;
    }

    @Override
    public final void onResult(Object obj)
    {
        owner.adListener.showAd(context, payload);
    }

    final FullScreenAdManager owner;
    private final Context context;
    private final Object payload;
}

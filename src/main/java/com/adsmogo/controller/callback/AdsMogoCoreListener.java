package com.adsmogo.controller.callback;

import android.view.ViewGroup;

/** How an adapter reports its request to the core. It may be called from any thread. */
public interface AdsMogoCoreListener {
    /** The ad is shown in the view, which the adapter has already added to the layout. */
    void requestAdSuccess(ViewGroup view, int type);

    /** The ad is shown in the view, which the core adds to the layout with this size (-2: wrap content). */
    void requestAdSuccessWithSize(ViewGroup view, int type, int width, int height);

    /** The request failed; the view may be null. */
    void requestAdFail(ViewGroup view);
}

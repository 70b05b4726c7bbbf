package com.ixrilix.android.ads.views;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds an ad's creative; the entrance effects animate it. */
public class ContentView extends FrameLayout {
    public ContentView(Context context) {
        super(context);
    }
}

/*
 * Receiver for a drawable fetched in the background, called on the loader's handler thread.
 */
package com.adsmogo.util;

import android.graphics.drawable.Drawable;

public interface DrawableCallback
{
    void onDrawableLoaded( Drawable icon );
}

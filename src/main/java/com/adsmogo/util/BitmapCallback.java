/*
 * Receiver for a bitmap fetched in the background, called on the loader's handler thread.
 */
package com.adsmogo.util;

import android.graphics.Bitmap;

public interface BitmapCallback
{
    void onBitmapLoaded( Bitmap icon );
}

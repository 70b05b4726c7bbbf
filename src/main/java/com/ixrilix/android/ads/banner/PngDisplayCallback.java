/*
 * Displays a decoded Bitmap in a GifImageView after resetting it and setting FIT_CENTER, then
 * notifies the optional display callback and posts message 17; null results post message 18 with a
 * PNG-specific text.
 */
package com.ixrilix.android.ads.banner;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixrilix.android.ads.ResultCallback;
import com.ixrilix.android.ads.views.DisplayCallback;
import com.ixrilix.android.ads.views.GifImageView;

final class PngDisplayCallback implements ResultCallback {

  final FullScreenAdManager owner;

  private final View view;

  private final DisplayCallback displayCallback;

  PngDisplayCallback(FullScreenAdManager owner, View view, DisplayCallback displayCallback)
  {
    this.owner = owner;
    this.view = view;
    this.displayCallback = displayCallback;
  }

  @Override
  public final void onResult(Object result)
  {
    if (result != null)
    {
      // Both casts assume the caller supplies a GifImageView and a Bitmap result; anything else
      // throws ClassCastException.
      GifImageView gifView = (GifImageView)view;
      gifView.reset();
      gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);

      gifView.setBitmap((Bitmap)result);
      if (displayCallback != null)
      {
        displayCallback.onDisplayed();
      }
      owner.postMessage(17, "Displayd FullScreen Ad");
    }
    else
    {
      owner.postMessage(18, "PNG AdMaterial is null");
    }
  }
}

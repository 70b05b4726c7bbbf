/*
 * Runs as a result handler. For a non-null result it prepares the GifImageView by resetting it and
 * centring the content, applies the material, notifies the optional display callback and posts
 * message 17 to the owner.
 */
package com.ixrilix.android.ads.banner;

import android.view.View;
import android.widget.ImageView;

import com.ixrilix.android.ads.GifMaterial;
import com.ixrilix.android.ads.ResultCallback;
import com.ixrilix.android.ads.views.DisplayCallback;
import com.ixrilix.android.ads.views.GifImageView;

/**
 * Shows an animated GifMaterial in the view; null results are reported as message 18.
 */
final class GifDisplayCallback implements ResultCallback {

  final FullScreenAdManager owner;

  private final View view;

  private final DisplayCallback displayCallback;

  GifDisplayCallback(FullScreenAdManager owner, View view, DisplayCallback displayCallback)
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
      // The view passed in must be a GifImageView, or this cast throws.
      GifImageView gifView = (GifImageView)view;
      gifView.reset();
      gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);

      // The result must be a GifMaterial, as produced by GifMaterialLoader.
      gifView.setMaterial((GifMaterial)result);
      if (displayCallback != null)
      {
        displayCallback.onDisplayed();
      }
      // Message 17 is posted only after the material is set and the display callback has run.
      owner.postMessage(17, "Displayd FullScreen Ad");
    }
    else
    {
      owner.postMessage(18, "Gif AdMaterial is null");
    }
  }
}

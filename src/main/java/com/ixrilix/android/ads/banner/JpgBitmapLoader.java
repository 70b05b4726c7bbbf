/*
 * Loads the ad image as a Bitmap through AdUtils, reading from the given local file or, if no path
 * was given, from the URL the owner currently holds.
 */
package com.ixrilix.android.ads.banner;

import android.graphics.Bitmap;

import com.ixrilix.android.ads.AdUtils;
import com.ixrilix.android.ads.Task;

import java.io.FileInputStream;
import java.io.InputStream;

final class JpgBitmapLoader implements Task {

  final FullScreenAdManager owner;

  private final String loc;

  JpgBitmapLoader(FullScreenAdManager owner, String loc)
  {
    this.owner = owner;
    this.loc = loc;
  }

  @Override
  public final Object execute()
  {
    InputStream in = null;
    Bitmap bitmap = null;
    try {
      // With no local path, the stream is opened from the URL held in the owner's adContent.
      if (loc == null)
      {

        in = owner.dataCollector.openStream(owner.adContent.getUrl().toString());
      }
      else
      {
        in = new FileInputStream(loc);
      }
      bitmap = AdUtils.decodeBitmap(in);
    }
    catch (Exception e)
    {
      // Any failure while opening or decoding posts message 18 to the owner, and the method then
      // returns null.
      owner.postMessage(18, "Gif AdMaterial is null");
    } finally {
      AdUtils.closeQuietly(in);
    }

    return bitmap;
  }
}

package com.ixrilix.android.ads.banner;

import com.ixrilix.android.ads.GifMaterial;
import com.ixrilix.android.ads.AdUtils;
import com.ixrilix.android.ads.Task;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads the raw GIF bytes into a GifMaterial; returns null on failure or when there are no bytes.
 */
final class GifMaterialLoader implements Task {

  final FullScreenAdManager owner;

  private final String loc;

  GifMaterialLoader(FullScreenAdManager owner, String loc)
  {
    this.owner = owner;
    this.loc = loc;
  }

  @Override
  public final Object execute()
  {
    InputStream in = null;
    ByteArrayOutputStream out = null;
    GifMaterial gifMaterial = null;
    try
    {
      // With no local path, the stream is opened from the URL held in the owner's adContent.
      if (loc == null)
      {

        in = owner.dataCollector.openStream(owner.adContent.getUrl().toString());
      }
      else
      {
        in = new FileInputStream(loc);
      }

      out = new ByteArrayOutputStream();
      // Copies the stream one byte at a time until read() returns -1 at end of stream.
      for (int b = in.read(); b != -1; b = in.read())
      {
        out.write(b);
      }

      byte[] datas = out.toByteArray();
      // An empty stream yields no material, so execute() returns null.
      if ((datas != null) && (datas.length > 0))
      {
        gifMaterial = GifMaterial.decode(datas);
      }

    }
    catch (Exception e)
    {
      // The failure is posted as message 18 and null is returned.
      owner.postMessage(18, "Gif AdMaterial is null");
    } finally {
      // Both streams are closed whether the read succeeded or failed.
      AdUtils.closeQuietly(in);
      AdUtils.closeQuietly(out);
    }

    return gifMaterial;
  }
}

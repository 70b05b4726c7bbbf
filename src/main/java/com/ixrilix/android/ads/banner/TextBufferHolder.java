package com.ixrilix.android.ads.banner;

/**
 * Holds the picture URL of the current full-screen ad plus a flag, set once the ad is used, that
 * only ever goes from false to true.
 */
final class TextBufferHolder
{

    TextBufferHolder(FullScreenAdManager owner)
    {
        this.owner = owner;
        url = new StringBuffer();
        used = false;
    }

    public final StringBuffer getUrl()
    {
        return url;
    }

    public final void setUrl(StringBuffer s)
    {
        // Replaces the buffer without touching the used flag.
        url = s;
    }

    public final boolean isUsed()
    {
        return used;
    }

    public final void markUsed()
    {
        // No method clears this flag again.
        used = true;
    }

    final FullScreenAdManager owner;
    private StringBuffer url;
    private boolean used;
}

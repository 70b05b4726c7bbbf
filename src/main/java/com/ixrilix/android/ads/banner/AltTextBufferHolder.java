package com.ixrilix.android.ads.banner;

/**
 * Holds the URL of the current video ad plus a flag, set once the video is used, that only ever goes
 * from false to true.
 */
final class AltTextBufferHolder
{

    AltTextBufferHolder(VideoAdController owner)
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

    final VideoAdController owner;
    private StringBuffer url;
    private boolean used;
}

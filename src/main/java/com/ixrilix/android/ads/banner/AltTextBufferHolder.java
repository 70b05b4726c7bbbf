package com.ixrilix.android.ads.banner;

/**
 * Holds a mutable alternate-text buffer plus a flag that only ever goes from false to true.
 */
final class AltTextBufferHolder
{

    AltTextBufferHolder(VideoAdController owner)
    {
        this.owner = owner;
        altText = new StringBuffer();
        altTextModified = false;
    }

    public final StringBuffer getAltText()
    {
        return altText;
    }

    public final void setAltText(StringBuffer s)
    {
        // Replaces the buffer without touching the modified flag.
        altText = s;
    }

    public final boolean isAltTextModified()
    {
        return altTextModified;
    }

    public final void markAltTextModified()
    {
        // No method clears this flag again.
        altTextModified = true;
    }

    final VideoAdController owner;
    private StringBuffer altText;
    private boolean altTextModified;
}

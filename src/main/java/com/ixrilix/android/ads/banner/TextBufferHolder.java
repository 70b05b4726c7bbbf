package com.ixrilix.android.ads.banner;

/**
 * Holds a mutable text buffer plus a flag that only ever goes from false to true.
 */
final class TextBufferHolder
{

    TextBufferHolder(FullScreenAdManager owner)
    {
        this.owner = owner;
        text = new StringBuffer();
        textModified = false;
    }

    public final StringBuffer getText()
    {
        return text;
    }

    public final void setText(StringBuffer s)
    {
        // Replaces the buffer without touching the modified flag.
        text = s;
    }

    public final boolean isTextModified()
    {
        return textModified;
    }

    public final void markTextModified()
    {
        // No method clears this flag again.
        textModified = true;
    }

    final FullScreenAdManager owner;
    private StringBuffer text;
    private boolean textModified;
}

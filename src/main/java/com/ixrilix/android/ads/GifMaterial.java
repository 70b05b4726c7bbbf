/*
 * Decodes a whole GIF held in memory into full-size ARGB bitmaps. decode checks the signature, the
 * constructor reads the logical screen size, and readFrames walks the blocks. Each image is drawn
 * onto a shared screen buffer that carries over between frames, and a snapshot of that buffer is
 * taken as the frame. A graphic control extension sets the delay, transparent index and disposal
 * for the next image only. Image data is decoded by lzw and, when interlaced, its rows are
 * remapped by interlacedRow. The raw bytes are released after decoding, while the frames are kept
 * until recycle.
 */
package com.ixrilix.android.ads;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A decoded GIF: its frames, each composed to the full picture, and how long each shows. */
public class GifMaterial {
    private static final int DEFAULT_DELAY_MS = 100;
    private final int width;
    private final int height;
    private final List<Bitmap> frames = new ArrayList<Bitmap>();
    private final List<Integer> delays = new ArrayList<Integer>();
    private byte[] data;
    private int pos;

    private GifMaterial(byte[] data) {
        this.data = data;
        // Skips the 6-byte signature and version; the little-endian width and height come next.
        pos = 6;
        width = u16();
        height = u16();
    }

    /** Decodes GIF data; null when it is not a GIF with at least one frame. */
    public static GifMaterial decode(byte[] data) {
        try {
            // 13 bytes is the header plus the logical screen descriptor, the least a GIF can hold
            // before any block.
            if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
                return null;
            }
            GifMaterial gif = new GifMaterial(data);
            gif.readFrames();
            // Releases the raw bytes once the frames are built.
            gif.data = null;
            return gif.frames.isEmpty() ? null : gif;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The frames as an endless animation; copies, which recycle() leaves alone. */
    public AnimationDrawable getFrames() {
        AnimationDrawable animation = new AnimationDrawable();
        for (int i = 0; i < frames.size(); i++) {
            // Each frame is copied, so the animation survives recycle(). Five 100x50 frames hold a
            // further 5 x 100 x 50 x 4 = 100000 bytes.
            animation.addFrame(new BitmapDrawable(frames.get(i).copy(Bitmap.Config.ARGB_8888, false)), delays.get(i));
        }
        animation.setOneShot(false);
        return animation;
    }

    public void recycle() {
        for (Bitmap frame : frames) {
            frame.recycle();
        }
    }

    private int u8() {
        return data[pos++] & 0xff;
    }

    private int u16() {
        // Little-endian: the bytes 0x2c, 0x01 give 0x012c, which is 300.
        return u8() | (u8() << 8);
    }

    private int[] colors(int count) {
        int[] table = new int[count];
        for (int i = 0; i < count; i++) {
            // Every entry is opaque, built from three bytes in red, green, blue order.
            table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
        }
        return table;
    }

    private void readFrames() {
        int flags = u8();
        pos += 2; // background colour and aspect ratio
        // The low three flag bits n give a table of 2 << n entries: n = 0 gives 2 colours, and n =
        // 7 gives 256.
        int[] global = (flags & 0x80) != 0 ? colors(2 << (flags & 7)) : null;
        int[] screen = new int[width * height];
        int delay = DEFAULT_DELAY_MS;
        int transparent = -1;
        int disposal = 0;
        for (int block = u8(); block != 0x3b; block = u8()) {
            // When the label is not 0xf9, it has already been consumed here, so the next branch
            // reads only that extension's sub-blocks.
            if (block == 0x21 && u8() == 0xf9) {
                // Skips the block size byte; the terminator is skipped after the index.
                u8();
                int control = u8();
                int hundredths = u16();
                int index = u8();
                u8();
                // Bits 2 to 4 of the packed byte hold the disposal method, and bit 0 says whether
                // index marks a transparent colour.
                disposal = (control >> 2) & 7;
                transparent = (control & 1) != 0 ? index : -1;
                // The delay is stored in hundredths of a second, so 5 gives 50 ms, while 0 falls
                // back to 100 ms.
                delay = hundredths > 0 ? hundredths * 10 : DEFAULT_DELAY_MS;
            } else if (block == 0x21) {
                subBlocks();
            } else if (block == 0x2c) {
                int left = u16();
                int top = u16();
                int frameWidth = u16();
                int frameHeight = u16();
                int frameFlags = u8();
                int[] table = (frameFlags & 0x80) != 0 ? colors(2 << (frameFlags & 7)) : global;
                int minCodeSize = u8();
                byte[] pixels = lzw(minCodeSize, subBlocks(), frameWidth * frameHeight);
                // The screen is saved before drawing so that disposal 3 can restore it once the
                // frame is done.
                int[] before = screen.clone();
                for (int i = 0; i < pixels.length; i++) {
                    // Pixel i falls at row i / frameWidth and column i % frameWidth. With
                    // frameWidth 10, i = 23 is row 2, column 3.
                    int row = i / frameWidth;
                    int y = top + ((frameFlags & 0x40) != 0 ? interlacedRow(row, frameHeight) : row);
                    int x = left + i % frameWidth;
                    int index = pixels[i] & 0xff;
                    // Transparent pixels keep what earlier frames drew. Pixels past the screen
                    // edge, or indices past the colour table, are dropped.
                    if (index != transparent && x < width && y < height && index < table.length) {
                        screen[y * width + x] = table[index];
                    }
                }
                // The snapshot is taken before disposal, so each frame shows the screen as it
                // looks while that frame is displayed.
                frames.add(Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888));
                delays.add(delay);
                // Disposal 2 clears the frame's rectangle, clipped to the screen, to transparent 0
                // before the next image is drawn.
                if (disposal == 2) {
                    for (int y = top; y < Math.min(height, top + frameHeight); y++) {
                        for (int x = left; x < Math.min(width, left + frameWidth); x++) {
                            screen[y * width + x] = 0;
                        }
                    }
                } else if (disposal == 3) {
                    screen = before;
                }
                // Graphic control values cover a single image, so they go back to their defaults
                // here.
                delay = DEFAULT_DELAY_MS;
                transparent = -1;
                disposal = 0;
            } else {
                // Only extensions (0x21), images (0x2c) and the trailer (0x3b) may start a block.
                throw new IllegalArgumentException("not a GIF block: " + block);
            }
        }
    }

    /** Reads data sub-blocks up to their terminator. */
    private byte[] subBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int size = u8(); size > 0; size = u8()) {
            out.write(data, pos, size);
            pos += size;
        }
        return out.toByteArray();
    }

    /** The picture row of the n-th row stored in an interlaced frame. */
    private static int interlacedRow(int n, int rows) {
        int[] starts = {0, 4, 2, 1};
        int[] steps = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            // Each pass holds ceiling((rows - start) / step) rows. With 10 rows, the passes hold
            // 2, 1, 2 and 5 rows, so stored row 2 maps to picture row 4 and stored row 3 maps to
            // picture row 2.
            int count = (rows - starts[pass] + steps[pass] - 1) / steps[pass];
            if (n < count) {
                return starts[pass] + n * steps[pass];
            }
            n -= count;
        }
        return n;
    }

    /** Decodes GIF LZW data into colour indices. */
    private static byte[] lzw(int minCodeSize, byte[] codes, int pixelCount) {
        byte[] out = new byte[pixelCount];
        // Codes below clear are literal colour indices, clear resets the table, and clear + 1 ends
        // the data. With minCodeSize 2, codes 0 to 3 are colours, 4 clears and 5 ends. New entries
        // then start at 6, with 3-bit codes.
        int clear = 1 << minCodeSize;
        int[] prefix = new int[4096];
        byte[] suffix = new byte[4096];
        byte[] first = new byte[4096];
        int[] length = new int[4096];
        for (int i = 0; i < clear; i++) {
            prefix[i] = -1;
            suffix[i] = (byte) i;
            first[i] = (byte) i;
            length[i] = 1;
        }
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        int old = -1;
        int written = 0;
        // The loop stops once every pixel is written or fewer bits remain than one code needs;
        // pixels that are never written stay 0.
        for (int bit = 0; written < pixelCount && bit + codeSize <= codes.length * 8;) {
            int code = 0;
            for (int b = 0; b < codeSize; b++, bit++) {
                // Codes are packed least-significant bit first across byte boundaries.
                code |= ((codes[bit >> 3] >> (bit & 7)) & 1) << b;
            }
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                old = -1;
                continue;
            } else if (code == clear + 1 || code > next || (code == next && old == -1)) {
                break;
            }
            int entry = code;
            // After a clear, old is -1, so the first code adds no entry and is written as a
            // literal.
            if (old != -1 && next < 4096) {
                prefix[next] = old;
                // When code is the entry still being defined, its string is old's string followed
                // by old's first byte.
                suffix[next] = code < next ? first[code] : first[old];
                first[next] = first[old];
                length[next] = length[old] + 1;
                entry = code < next ? code : next;
                next++;
                // The code widens once the table fills the current width, up to 12 bits. At 4096
                // entries no more are added until a clear.
                if (next == 1 << codeSize && codeSize < 12) {
                    codeSize++;
                }
            }
            int end = written + length[entry] - 1;
            // Strings are linked back to front through prefix, so they are written from the end
            // position backward; bytes past pixelCount are skipped.
            for (int c = entry, p = end; c != -1; c = prefix[c], p--) {
                if (p < pixelCount) {
                    out[p] = suffix[c];
                }
            }
            written = end + 1;
            old = code;
        }
        return out;
    }
}

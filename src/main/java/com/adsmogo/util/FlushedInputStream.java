/*
 * Filter stream whose skip continues until n bytes are skipped or the stream ends. The bitmap
 * loader wraps its network stream in it before decoding with BitmapFactory.
 */
package com.adsmogo.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class FlushedInputStream extends FilterInputStream {
final AsyncImageBitmapLoader loader;
    public FlushedInputStream(AsyncImageBitmapLoader loader, InputStream inputStream) {
        super(inputStream);
        this.loader=loader;
    }

    @Override
    public long skip(long n) throws IOException {
        long totalBytesSkipped = 0L;
        while (totalBytesSkipped < n) {
            long bytesSkipped = in.skip(n - totalBytesSkipped);
            if (bytesSkipped == 0L) {
                  int b = read();
                  if (b < 0) {
                      break;  // we reached EOF
                  } else {
                      bytesSkipped = 1; // we read one byte
                  }
           }
            totalBytesSkipped += bytesSkipped;
        }
        return totalBytesSkipped;
    }
}

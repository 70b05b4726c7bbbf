/*
 * Loads drawables from URLs on a five-thread pool and keeps them in a soft-reference cache keyed
 * by URL. loadDrawable answers from the cache when the drawable is still held. Otherwise it queues
 * a DrawableLoadTask, which calls downloadDrawable, stores the result and posts the callback
 * through the handler.
 */
package com.adsmogo.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncDrawableLoader {
    /**
     * DrawableLoadTask writes this map from pool threads, hence the synchronized wrapper. Soft
     * references let the garbage collector clear entries under memory pressure.
     */
    public Map<String, SoftReference<Drawable>> drawableCache= Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    
    private ExecutorService executor=Executors.newFixedThreadPool(5);
     /**
      * The no-argument Handler binds to the looper of the thread that builds the loader, so
      * callbacks run there; build the loader on a thread with a looper.
      */
     final Handler handler = new Handler();
     
     /**
      * Any failure, such as a malformed URL or an I/O error, is rethrown wrapped in
      * RuntimeException. The stream is closed in finally even when decoding fails.
      */
     protected Drawable downloadDrawable(String imageUrl) {
    	 try { 
  	       URL url =  new URL(imageUrl);
  	       InputStream in = url.openStream();
  	       try {
  	           Drawable d = Drawable.createFromStream(in, "image.png");
  	           return d;
  	       } finally {
  	           in.close();
  	       }
  	     } catch (Exception e) {
  	    	 throw new RuntimeException(e);
  	     }
        
         
  
    }
    
    
    /**
     * A live cache hit returns the drawable at once and the callback is never called. A miss
     * returns null, and the callback later gets the download. A key whose referent was cleared
     * also falls through to a new download, whose put replaces the entry. Two calls for one URL
     * before the first finishes start two downloads.
     */
    public Drawable loadDrawable(final String imageUrl, final DrawableCallback callback) {
    	if (drawableCache.containsKey(imageUrl)) {
    		SoftReference<Drawable> softReference=drawableCache.get(imageUrl);
            if (softReference.get() != null) {
            	return softReference.get();
            }
    	}	
    	else
    	{
    		drawableCache.remove(imageUrl);
    	}
    	
      executor.submit(new DrawableLoadTask(this,imageUrl, callback));
       return null;
    }
    
}

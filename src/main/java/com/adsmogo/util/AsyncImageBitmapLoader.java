/*
 * Bitmap counterpart of the drawable loader: a soft-reference cache keyed by URL, a five-thread
 * pool running BitmapLoadTask, and a handler that delivers results on the thread that built the
 * loader. Downloads use HttpURLConnection and decode through FlushedInputStream.
 */
package com.adsmogo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageBitmapLoader {
    public Map<String, java.lang.ref.SoftReference<Bitmap>> imageCache= Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    
    private ExecutorService executor=Executors.newFixedThreadPool(5);
     final Handler handler = new Handler();
     
     /**
      * Connects, decodes the response body with BitmapFactory, and disconnects in finally on every
      * path. Errors are logged and rethrown as RuntimeException. BitmapFactory.decodeStream
      * returns null for data it cannot decode, and that null is passed on to the cache and the
      * callback.
      */
     protected Bitmap downloadBitmap(String imageUrl) {
    	  InputStream in;
    	  HttpURLConnection urlConnection = null;
          try {
        	  URL url = new URL(imageUrl);	
              	
                  urlConnection = (HttpURLConnection) url.openConnection();
                   urlConnection.connect();
                      
                      in =urlConnection.getInputStream();
                      
                      BufferedInputStream bis = new BufferedInputStream(in);
                      
                      // The wrapper makes skip keep reading until the requested count or the end
                      // of stream, instead of stopping at a short skip from the network stream.
                      Bitmap bitmap=BitmapFactory.decodeStream(new FlushedInputStream(this, bis));
                      
                      bis.close();
                      in.close();
                      
                     
                      return bitmap;
                     
                
                  } catch (Exception e) {
                  	 Logger.error(SdkConstants.sdkTag, "AsyncImageBitmapLoader loader bitmap err", e);
                     throw new RuntimeException(e);
                  } finally {
                	  if (urlConnection != null) {
                		  urlConnection.disconnect();
                	  }
                  }
         
  
    }
    
    
    /**
     * Same contract as AsyncDrawableLoader.loadDrawable. A live cache hit returns the bitmap and
     * never calls the callback. A miss returns null, and the callback later receives the
     * downloaded bitmap on the handler's thread.
     */
    public Bitmap loadBitmap(final String imageUrl, final BitmapCallback callback) {
    	if (imageCache.containsKey(imageUrl)) {
    		SoftReference<Bitmap> softReference=imageCache.get(imageUrl);
            if (softReference.get() != null) {
            	return softReference.get();
            }
    	}	
    	else
    	{
    		imageCache.remove(imageUrl);
    	}
    	
      executor.submit(new BitmapLoadTask(this,imageUrl, callback));
       return null;
    }
    
}

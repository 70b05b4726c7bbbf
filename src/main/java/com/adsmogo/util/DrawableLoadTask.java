/*
 * Pool-side half of a drawable load: downloads, caches, then posts delivery to the handler.
 */
package com.adsmogo.util;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

 class DrawableLoadTask implements Runnable {
	   private  final String url;
       private  final DrawableCallback callback;
       final AsyncDrawableLoader loader;
       
       DrawableLoadTask(AsyncDrawableLoader loader, String url, DrawableCallback c) {
    	   this.loader=loader;
    	   this.url = url;
           this.callback = c;
       }
      
       /**
        * Caching happens before the post, so a call made after the callback hits the cache. On
        * failure nothing is cached or delivered, and the rethrown exception is kept in the Future
        * returned by submit.
        */
       public void run() {
           try {
        	   Drawable drawable=loader.downloadDrawable(url);
        	   loader.drawableCache.put(url, new SoftReference<Drawable>(drawable));
        	   loader.handler.post(new DrawableDeliveryTask(this, callback,drawable));   
           } catch (Exception e) {
             throw new RuntimeException(e);
           }
       }
}

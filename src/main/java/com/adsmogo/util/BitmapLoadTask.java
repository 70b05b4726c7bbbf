/*
 * Pool-side half of a bitmap load: downloads the image, caches it, then posts delivery to the
 * handler.
 */
package com.adsmogo.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

 class BitmapLoadTask implements Runnable {
	   private  final String url;
       private  final BitmapCallback callback;
       final AsyncImageBitmapLoader loader;
       
       BitmapLoadTask(AsyncImageBitmapLoader loader, String url, BitmapCallback c) {
    	   this.loader=loader;
    	   this.url = url;
           this.callback = c;
       }
      
       /**
        * The cache is filled before the post, so a loadBitmap call made after the callback finds
        * the entry. A failed download skips both caching and the callback. Because the task goes
        * through ExecutorService.submit, the rethrown exception is kept in the returned Future and
        * does not kill the thread.
        */
       public void run() {
           try {
        	   Bitmap bitmap=loader.downloadBitmap(url);
        	   loader.imageCache.put(url, new SoftReference<Bitmap>(bitmap));
        	   loader.handler.post(new BitmapDeliveryTask(this, callback,bitmap));   
           } catch (Exception e) {
             throw new RuntimeException(e);
           }
       }
}

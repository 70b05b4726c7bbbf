/*
 * Runnable posted to the bitmap loader's handler. It hands one downloaded bitmap to its callback,
 * so the callback runs on the handler's thread rather than on a pool thread.
 */
package com.adsmogo.util;

import android.graphics.Bitmap;

class BitmapDeliveryTask implements Runnable {
	  final BitmapLoadTask task;
	  private final BitmapCallback callback;
	  private final Bitmap bitmap;
	  
	  
	  BitmapDeliveryTask(BitmapLoadTask task, BitmapCallback c, Bitmap bitmap) {
		  this.task = task;
	      this.callback = c;
	      this.bitmap=bitmap;
	  }

	  public void run() {
	      callback.onBitmapLoaded(bitmap);
	  } 	
	  
}

/*
 * Runnable posted to the drawable loader's handler. It passes one downloaded drawable to its
 * callback on the handler's thread instead of a pool thread.
 */
package com.adsmogo.util;

import android.graphics.drawable.Drawable;

class DrawableDeliveryTask implements Runnable {
	  final DrawableLoadTask task;
	  private final DrawableCallback callback;
	  private final Drawable drawable;
	  
	  
	  DrawableDeliveryTask(DrawableLoadTask task, DrawableCallback c, Drawable drawable) {
		  this.task = task;
	      this.callback = c;
	      this.drawable=drawable;
	  }

	  public void run() {
	      callback.onDrawableLoaded(drawable);
	  } 	
	  
}

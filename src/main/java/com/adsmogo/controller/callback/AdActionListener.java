/*
 * Callback interface through which ad components report lifecycle events, errors, scrolling ticker
 * text and messages to a listener.
 */
package com.adsmogo.controller.callback;

import android.view.ViewGroup;

public interface AdActionListener {
	public void onDestroy();
	public void onError(String errorid);
	public void onShow();
	public void onHide();
	public void onClose();
	public void showText(ViewGroup rollLayout, String tickertext);
	public void showMessage(String string);
	
}

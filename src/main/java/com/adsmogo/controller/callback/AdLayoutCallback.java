/*
 * Callback that receives ad views to attach, optionally at an index, along with their size and
 * left offset.
 */
package com.adsmogo.controller.callback;

import android.view.ViewGroup;

public interface AdLayoutCallback {
	public void bindView(ViewGroup view);
	public void bindViewIndex(ViewGroup view,int index);
	public void setViewBounds(ViewGroup view, int width, int height, int left);
}

/*
 * Runs on the layout's scheduler after RequestWeiQianRunnable has stored a parsed ad record, and
 * hands display to the layout's handler by posting a DisplayWeiQianRunnable.
 */
package com.adsmogo.adapters;

import com.adsmogo.adview.AdsMogoLayout;

/**
 * 天翌广告的子线程，用来把显示广告的任务交给主线程。
 */
class FetchWeiQianAPIAdapterRunnable implements Runnable {

	private WeiQianAPIAdapter weiQianAPIAdapter;
	final WeiQianAPIAdapter adapter;

	/**
	 * 构造函数。
	 * 
	 * @param weiQianAPIAdapter
	 *            WeiQianAPIAdapter
	 */
	public FetchWeiQianAPIAdapterRunnable(WeiQianAPIAdapter adapter,WeiQianAPIAdapter weiQianAPIAdapter) {

		this.adapter = adapter;
		this.weiQianAPIAdapter = weiQianAPIAdapter;
	}

	/**
	 * 运行时
	 */
	@Override
	public void run() {

		// If the reference no longer yields a layout, nothing is posted and no result is sent for
		// this ad.
		AdsMogoLayout adMogoLayout = weiQianAPIAdapter.adMogoLayoutReference.get();
		if (adMogoLayout != null) {
			// 在主线程显示广告
			adMogoLayout.handler.post(new DisplayWeiQianRunnable(adapter,weiQianAPIAdapter));
		}
	}
}

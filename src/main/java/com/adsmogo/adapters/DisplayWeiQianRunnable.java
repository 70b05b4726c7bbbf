/*
 * Holds the adapter twice, once per constructor argument, and uses the second one to call
 * displayWeiQianAD when the layout handler runs it.
 */
package com.adsmogo.adapters;

/**
 * 天翌广告的Runnable，用来显示已经得到的广告。
 */
class DisplayWeiQianRunnable implements Runnable {

	private WeiQianAPIAdapter weiQianAPIAdapter;
	final WeiQianAPIAdapter adapter;

	/**
	 * 构造函数。
	 * 
	 * @param weiQianAPIAdapter
	 *            WeiQianAPIAdapter
	 */
	public DisplayWeiQianRunnable(WeiQianAPIAdapter adapter,WeiQianAPIAdapter weiQianAPIAdapter) {
		this.adapter = adapter;
		this.weiQianAPIAdapter = weiQianAPIAdapter;
	}

	/**
	 * 运行显示。
	 */
	@Override
	public void run() {
		weiQianAPIAdapter.displayWeiQianAD();

	}
}

/*
 * Posted to the layout's handler, it passes fetched ad HTML to the adapter's displaySmaatoAD, so
 * the WebView is built on the handler's thread.
 */
package com.adsmogo.adapters;

class DisplaySmaatoRunnable implements Runnable {
	private String html;
	private SmaatoAdapter smaatoAdapter;
	final SmaatoAdapter adapter;
	public DisplaySmaatoRunnable(SmaatoAdapter adapter,SmaatoAdapter smaatoAdapter,
			String html) {
		this.adapter = adapter;
		this.smaatoAdapter = smaatoAdapter;
		this.html = html;
	}
	@Override
	public void run() {
		smaatoAdapter.displaySmaatoAD(html);
		
	}
	
}

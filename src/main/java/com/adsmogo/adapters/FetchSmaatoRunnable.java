/*
 * Moves fetched ad HTML from the scheduler thread to the layout's handler by posting a
 * DisplaySmaatoRunnable; if the layout has been collected, the HTML is dropped and nothing is
 * reported.
 */
package com.adsmogo.adapters;

import com.adsmogo.adview.AdsMogoLayout;

class FetchSmaatoRunnable implements Runnable {
	private SmaatoAdapter smaatoAdapter;
	private String html;
	final SmaatoAdapter adapter;
	public FetchSmaatoRunnable(SmaatoAdapter adapter,SmaatoAdapter smaatoAdapter,
			String html) {
		this.adapter = adapter;
		this.smaatoAdapter = smaatoAdapter;
		this.html = html;
	}
	@Override
	public void run() {
		AdsMogoLayout adsMogoLayout = smaatoAdapter.adMogoLayoutReference.get();
		if(adsMogoLayout != null)
			adsMogoLayout.handler.post(new DisplaySmaatoRunnable(adapter,smaatoAdapter,html));
	}
	
}

/*
 * Worker thread that runs its owner's tracking loop and carries a stop flag.
 */
package com.ixrilix.android.ads.banner;

final class RequestThread extends Thread 
{
	final AdRequestController owner;
	public boolean stopRequested = false;
	
	public RequestThread(AdRequestController o) {
		owner = o;
	}
	
	@Override
	public final void run() {
		owner.runTrackLoop(this);
	}
}

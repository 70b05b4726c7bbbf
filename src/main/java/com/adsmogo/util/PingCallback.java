/*
 * Notified once per task, on the ping thread, when a host answers a ping.
 */
package com.adsmogo.util;

public interface PingCallback {
	public void onPingSuccess();
}

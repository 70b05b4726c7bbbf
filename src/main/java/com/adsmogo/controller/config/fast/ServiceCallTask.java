/*
 * Runnable that RomConfigFastSource schedules to run the source's next link, read when it runs;
 * owner and timeStamp are stored but run uses only source.
 */
package com.adsmogo.controller.config.fast;

import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

class ServiceCallTask implements Runnable{

	final RomConfigFastSource owner;
	String timeStamp ;
	RomConfigFastSource source;
	public ServiceCallTask(RomConfigFastSource owner,String timeStamp,RomConfigFastSource source) {
		this.owner = owner;
		this.timeStamp = timeStamp;	
		this.source = source;
	}
	
	@Override
	public void run() {
		Logger.info(SdkConstants.sdkTag, "Runnable call service");
		if(source.next !=null){
			source.next.startLoading();			
		}	
	}
	

}

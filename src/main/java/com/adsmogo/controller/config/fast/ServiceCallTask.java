package com.adsmogo.controller.config.fast;

import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;

class ServiceCallTask implements Runnable{

	final RomConfigFastSource owner;
	String timeStamp ;
	RomConfigFastSource source;
	public ServiceCallTask(RomConfigFastSource source,String timeStamp,RomConfigFastSource owner) {
		super();
		this.owner = source;
		this.timeStamp = timeStamp;	
		this.source = owner;
	}
	
	@Override
	public void run() {
		Logger.info(SdkConstants.sdkTag, "Runnable call service");
		if(source.next !=null){
			source.next.startLoading();			
		}	
	}
	

}

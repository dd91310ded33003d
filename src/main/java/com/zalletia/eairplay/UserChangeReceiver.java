/*
 * Starts or stops AirPlayService as Android users move between foreground and background.
 * registerUserReceiver creates a separate receiver instance and registers it for user lifecycle
 * actions; onReceive starts the service on USER_FOREGROUND, stops it on USER_BACKGROUND and only
 * logs the other actions.
 */
package com.zalletia.eairplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.Logger;

//监听用户变化
public class UserChangeReceiver extends BroadcastReceiver {
    
      /**
       * The instance actually registered; unregisterUserReceiver needs this same object, so it
       * must follow registerUserReceiver or unregisterReceiver throws IllegalArgumentException,
       * and a second register overwrites the reference to the first.
       */
      private UserChangeReceiver userReceiver;

	    public void registerUserReceiver(Context context){
	    	 userReceiver =new UserChangeReceiver();
			    IntentFilter userFilter=new IntentFilter();
		        userFilter.addAction("android.intent.action.USER_ADDED");
	         	userFilter.addAction("android.intent.action.USER_REMOVED");
		        userFilter.addAction("android.intent.action.USER_BACKGROUND");
		        userFilter.addAction("android.intent.action.USER_FOREGROUND");
		        userFilter.addAction("android.intent.action.USER_SWITCHED");	    
		        context.registerReceiver(userReceiver,userFilter);
	    }
	    
	    public void unregisterUserReceiver(Context context){
	    	context.unregisterReceiver(userReceiver);
	    }
	

 @Override
 public void onReceive(Context context, Intent intent) {
                  
                  String action=intent.getAction();
                  Logger.log("screencast", "###########user change receiver....." + action);
                  if("android.intent.action.USER_FOREGROUND".equals(action)){
                	      Logger.log("screencast","ACTION_USER_FOREGROUND");
				            AirPlayService.start(context);							
                  }else if("android.intent.action.USER_BACKGROUND".equals(action)){
                	     Logger.log("screencast","ACTION_USER_BACKGROUND");
                         AirPlayService.stop(context);
 	                  
                  }
       }

}

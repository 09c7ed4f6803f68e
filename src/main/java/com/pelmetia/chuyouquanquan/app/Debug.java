package com.pelmetia.chuyouquanquan.app;

import android.util.Log;

public class Debug {
	
	private static final boolean isDebug = true;
	
	// Splits long messages into 2048-character chunks to fit the log line limit
	public static void log(String TAG, String msg){
		// For example, a 5000-character message gives times=2, which logs chunks 0–2048, 2048–4096
		// and 4096–5000.
		int num = 2 * 1024;
		int times = msg.length()/num;
		for(int i=0; i<=times; i++){
			String m = null;
			if(msg.length() < num*(i+1)){
				m = msg.substring(i*num, msg.length());
			}else{
			 m = msg.substring(i*num, num*(i+1));
			}
			// Every chunk is logged at error level, whatever the isDebug value.
			Log.e(TAG, m);
		}
	}
	
	public static final boolean isDebug(){
		return isDebug;
	}
}

/*
 * Debug logging switch: both log methods write at error level only while isDebug is true, and it
 * starts false.
 */
package com.evdanor.gjq.huishouyoumi.tools;

import android.util.Log;

public class L {
	
	public static boolean isDebug=false;
	
	
	public static void log(String tag,String text) {
		
		if (isDebug) {
			if (tag==null||text==null) {
				return;
			}
			
			Log.e(tag, text);
		}
		
		
	}
	public static void log( String text) {
		
		if (isDebug) {
			Log.e("打印数值：", text);
		}


	}
}

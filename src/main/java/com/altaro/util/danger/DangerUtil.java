/*
 * Maps the warning codes StayWarn and EnterWarn to Chinese labels; other codes give an empty
 * string.
 */
package com.altaro.util.danger;

public class DangerUtil {
	
	public static String getWaring(String w){
		if(w.equals("StayWarn")){
			return "停靠";
		}else if(w.equals("EnterWarn")){
			return "进入";
		}else{
			return "";
		}
	}

}

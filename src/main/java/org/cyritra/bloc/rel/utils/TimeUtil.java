/*
 * Keeps one millisecond timestamp per named preferences file under KEY_LASTTIME, read back as -1
 * when absent, and tests whether two such times lie a full day apart.
 */
package org.cyritra.bloc.rel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class TimeUtil {
	public static String KEY_LASTTIME = "last_time";
	
	public static long getTime(Context context,String prefsName){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getLong(KEY_LASTTIME, -1);
	}
	
	public static void saveTime(Context context,String prefsName,long time){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		sp.edit().putLong(KEY_LASTTIME, time).commit();
	}
	
	public static boolean isDayAgo(long last,long cur){
		long minutes = (cur - last) / 1000 / 60;
		// Only whole hours count: 86,399,999 ms is 1439 minutes, which is 23 hours, so the result
		// is false.
		return  (int)(minutes/60) >= 24;
	}
	
	public static long getCurTime(){
		return new Date().getTime();
	}
}

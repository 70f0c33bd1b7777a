/*
 * Reads an activity's default display metrics to give its width and height in pixels, and a main
 * size equal to the screen scaled down by 1.3 and capped at 540 by 320 density-independent units.
 */
package org.cyritra.bloc.usercenter.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Pair;

/**
 * 	屏幕相关工具类
 */
public class ScreenUtil {

	/**
	 * 获取DisplayMetrics对象
	 * @param activity
	 * @return
	 */
	private static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
	
	/**
	 * 获取屏幕宽度,像素为单位
	 * @param activity
	 * @return 
	 */
	public static int getWidth(Activity activity) {
		return getDisplayMetrics(activity).widthPixels;
	}
	
	/**
	 * 获取屏幕高度,像素为单位
	 * @param activity
	 * @return
	 */
	public static int getHeight(Activity activity) {
		return getDisplayMetrics(activity).heightPixels;
	}
	
	public static Pair<Integer, Integer> genMainSize(Activity activity) {
		DisplayMetrics m = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(m);
		
		// 单位像素
		float maxWidth = m.density * 540;
		float maxHeight = m.density * 320;
		float w = m.widthPixels / 1.3f;
		float h = m.heightPixels / 1.3f;
		
		return new Pair<Integer, Integer>(w > maxWidth ? (int)maxWidth : (int)w, 
				h > maxHeight ? (int) maxHeight: (int)h);
	}
}

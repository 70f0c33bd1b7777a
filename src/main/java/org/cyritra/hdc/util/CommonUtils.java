/*
 * Shared helpers: a cached app version name and a fixed yyyyMMddHHmmss date format used in both
 * directions. It also holds an MD5 helper and debug-only dialog and toast output that runs on the
 * main thread.
 */
package org.cyritra.hdc.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cyritra.hdc.config.SdkConfig;
import org.cyritra.hdc.operator.OperatorCenter;

public class CommonUtils {

	private static SimpleDateFormat dateFormat = null;

	private static String versionName = null;

	public static String getVersionName(Context context) {
		// The version is cached after the first successful read. An empty or null name is read
		// again on the next call.
		if (!TextUtils.isEmpty(versionName)) {
			return versionName;
		}
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// 读取失败时不缓存默认值
			return "0.0.0";
		}
		return versionName;
	}

	static AlertDialog.Builder dialogBuilder = null;

	public static String md5(String in) {
		return Digest.hash("MD5", in);
	}

	public static String formatDate(Date date) {
		if (dateFormat == null) {
			// formatDate and parseDate share one lazily created formatter, so a formatted value
			// parses back to the same second.
			dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		}
		return dateFormat.format(date);
	}

	public static void showDialog(final Context c, final String title,
			final String text) {
		// Dialogs appear only in debug mode once OperatorCenter has a main handler. Off the main
		// thread the poster is queued on that handler instead of being run directly.
		if (!SdkConfig.debugMode || c == null || OperatorCenter.mainHandler == null) {
			return;
		}
		DialogPoster poster = new DialogPoster(c, title, text);
		if (Thread.currentThread() == OperatorCenter.mainThread) {
			poster.run();
		} else {
			OperatorCenter.mainHandler.post(poster);
		}
	}

	public static long parseDate(String date) {
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		}
		try {
			return dateFormat.parse(date).getTime();
		} catch (ParseException e) {
			// Unparseable input gives the current time instead of an exception.
			return System.currentTimeMillis();
		}
	}

	public static void showToast(final String text) {
		if (!SdkConfig.debugMode || OperatorCenter.context == null || OperatorCenter.mainHandler == null) {
			return;
		}
		ToastPoster poster = new ToastPoster(text);
		if (Thread.currentThread() == OperatorCenter.mainThread) {
			poster.run();
		} else {
			OperatorCenter.mainHandler.post(poster);
		}
	}

}

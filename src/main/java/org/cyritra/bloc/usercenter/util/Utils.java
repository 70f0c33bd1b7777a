/*
 * Static helpers for an Android user-center SDK, covering several areas. They read SDK settings
 * from the app manifest's meta-data and keep app settings in private SharedPreferences files, some
 * values encrypted. They derive and store a stable device id, keep a server clock offset for
 * timestamps, shrink, save and share images, and run package, network, service and manifest
 * checks. State lives in static fields shared by all callers: cached config values, the clock
 * offset (which genTimestamp uses only after markErrorTimestamp has stored it), the last accepted
 * click time, one reused Toast and the lazily made share directory.
 */
package org.cyritra.bloc.usercenter.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.usercenter.general.Constants;
import org.cyritra.bloc.usercenter.general.UserCenterActivity;

public class Utils {
	/**
	 * Set only by markErrorTimestamp and read by genTimestamp; the difference is in seconds
	 * (server minus local).
	 */
	private static boolean serverTimeSynced;
	private static long serverTimeDiff;

	/**
	 * Written only by setAppKey, which ignores null or empty keys, so an earlier valid key
	 * survives a bad call.
	 */
	private static String APPKEY;

	/**
	 * Milliseconds of the last click that isFastDoubleClick accepted; 0 at start, so the first
	 * call is never "fast".
	 */
	private static long lastClickTime;
	/**
	 * Created lazily by saveBitmap through createSDDir and reused afterwards.
	 */
	private static File shareDirFile;
	/**
	 * Filled by the synchronized getters; a null lookup result is not cached, so the manifest is
	 * read again on each call until a value is found.
	 */
	private static String cachedChannelId = null;
	private static String cachedGameId = null;
	private static String cachedNeedDataConfig = null;
	/**
	 * Serializes genDeviceID so two threads cannot each derive and store an id.
	 */
	private final static Object deviceIdLock = new Object();
	/**
	 * Base directory isFileExist looks in.
	 */
	private static String sharePath = Constants.SD_PATH_SHARE;

	/**
	 * 保存图片路径
	 */
	public static String fileName_save = "saveData.jpg";
	/**
	 * 分享图片路径
	 */
	private static String shareFileName = "shareData.jpg";

	/**
	 * On API 11 and above the ClipData clipboard is used, otherwise the older text clipboard; the
	 * result is always true.
	 */
	public static boolean clipText(Context context, String text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager ClipBoard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text", text);
			ClipBoard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager ClipBoard = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipBoard.setText(text);
		}
		return true;
	}

	/**
	 * Joins the items with commas, e.g. [3, 7, 9] gives "3,7,9"; a null or empty list gives null,
	 * not "".
	 */
	public static String list2String(List<Integer> list) {
		if (list == null || list.size() == 0) {
			return null;
		}

		StringBuilder builder = new StringBuilder();
		for (Object obj : list) {
			builder.append(obj).append(",");
		}
		// Drops the trailing comma added after the last item; the list is known to be non-empty
		// here.
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

	/**
	 * First encodes as JPEG at quality 100, re-encoding at 50 above 1024 KB. It then measures the
	 * image, decodes a subsampled copy aimed at 480x800 and passes it to compressToLimit. Any
	 * exception is printed and null is returned.
	 */
	public static Bitmap comp(Bitmap bitmap) {
		try {

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

			// Integer KB: 1,200,000 bytes is 1171 KB, above 1024, so the image is re-encoded at
			// quality 50.
			if (os.toByteArray().length / 1024 > 1024) {// 小于1M不压缩
				os.reset();// 重置os即清空os
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
			}
			ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());

			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds only outWidth and outHeight are filled, so the Bitmap
			// returned here is null.
			options.inJustDecodeBounds = true;
			Bitmap bitmap2 = BitmapFactory.decodeStream(is, null, options);

			options.inJustDecodeBounds = false;

			int w = options.outWidth;
			int h = options.outHeight;

			float hh = 800f;
			float ww = 480f;

			int be = 1;
			// Example: 1920x1080 gives 1920/480 = 4; 1080x1920 gives (int) 2.4 = 2. A square image
			// matches neither branch and keeps 1.
			if (w > h && w > ww) {
				be = (int) (options.outWidth / ww);
			} else if (w < h && h > hh) {
				be = (int) (options.outHeight / hh);
			}
			if (be <= 0) {
				be = 1;
			}
			options.inSampleSize = be;

			is = new ByteArrayInputStream(os.toByteArray());
			// Decodes from a fresh stream because the bounds pass consumed the first one.
			bitmap2 = BitmapFactory.decodeStream(is, null, options);

			bitmap2 = compressToLimit(bitmap2);
			return bitmap2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Re-encodes as JPEG until the bytes are at most 100 KB, then decodes them back into a new
	 * Bitmap; the input bitmap is not changed.
	 */
	private static Bitmap compressToLimit(Bitmap image) {

		// 质量压缩
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int quality = 100;
		int limt = 100;
		while (baos.toByteArray().length / 1024 > limt) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// Quality is lowered after it is used, so the first pass in the loop encodes at 100
			// again and later passes use 90, 80 and so on.
			quality -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * Channel id is segment 0 of the manifest config string.
	 */
	public static synchronized String getChannelID(final Context context) {
		if (cachedChannelId == null)
			cachedChannelId = ReadCofing(context, 0);
		return cachedChannelId;
	}

	/**
	 * Game id is segment 1.
	 */
	public static synchronized String getGameId(final Context context) {
		if (cachedGameId == null)
			cachedGameId = ReadCofing(context, 1);
		return cachedGameId;
	}

	/**
	 * Segment 2.
	 */
	public static synchronized String getNeedDataConfig(final Context context) {
		if (cachedNeedDataConfig == null)
			cachedNeedDataConfig = ReadCofing(context, 2);
		return cachedNeedDataConfig;
	}

	/**
	 * Reads a string from application-level meta-data; null when there is no meta-data, no such
	 * key, or the lookup throws (which is logged).
	 */
	public static String get_metaData(Context context, String name) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				return appInfo.metaData.getString(name);
			}
		} catch (Exception e) {
			JARLog.e("get_metaData", "read " + name + " error!");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 判断字符串是否有效（非空白且不为"null"）
	 */
	public static boolean checkStr(String data) {
		// Whitespace-only text is invalid, but the "null" test is exact: " null " trims to
		// non-empty, differs from "null" and passes.
		if (data == null || data.trim().length() <= 0
				|| "null".equals(data)) {
			return false;
		}
		return true;
	}

	/**
	 * 判断字符串是否非空（不为null、""或"null"）
	 */
	public static boolean isNotEmpty(String data) {
		// Unlike checkStr there is no trim, so "   " counts as not empty.
		if (data == null || "".equals(data) || "null".equals(data)) {
			return false;
		}
		return true;
	}

	/* 检查程序包是否存在 */
	public static boolean checkApkExist(Context context, String packagename) {
		// GET_UNINSTALLED_PACKAGES also finds packages removed but with their data directory kept.
		if (packagename == null || "".equals(packagename))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packagename,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/* 检查是否有网络 */
	public static boolean checkNetWorkStatus(Context context) {
		boolean result;
		// True only when an active network exists and reports connected; both outcomes are logged.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();

		if (netinfo != null && netinfo.isConnected()) {
			result = true;
			JARLog.i("Utils", "The net was connected");
		} else {
			result = false;
			JARLog.i("Utils", "The net was bad!");
		}

		return result;
	}

	// 运行程序
	public static void RunApp(Context context, String pname) {
		String packageName, className;

		try {
			// Throws NameNotFoundException (printed, nothing started) when the package is absent.
			PackageInfo pi = context.getPackageManager().getPackageInfo(pname,
					0);

			// No category is set, so any activity in the package declaring ACTION_MAIN can match;
			// the first one returned is started.
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.setPackage(pi.packageName);

			List<ResolveInfo> apps = context.getPackageManager()
					.queryIntentActivities(resolveIntent, 0);

			// A package with no main activity starts nothing.
			ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
			if (ri != null) {
				packageName = ri.activityInfo.packageName;
				className = ri.activityInfo.name;

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setComponent(new ComponentName(packageName, className));
				// NEW_TASK lets a non-Activity context start the activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.startActivity(intent);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// =====================读取SDK初始化配置======================
	public static String ReadCofing(Context context, int infoNum) {
		// USERCENTER_DATA is "name:value|name:value|...". infoNum picks a segment and the text
		// after its first colon is returned. E.g. "ch:12|game:45|cfg:1" with infoNum 1 gives "45";
		// only the piece between the first and second colon is kept.
		String gameConfig = Utils.get_metaData(context, "USERCENTER_DATA");
		String[] dataFrame;
		String[] dataItem;

		if (gameConfig == null) {
			return null;
		}
		// split takes a regex, so the bar is escaped.
		dataFrame = gameConfig.split("\\|");
		if (dataFrame != null && dataFrame.length > 0) {
			dataItem = dataFrame[infoNum].split(":");
			if (dataItem != null && dataItem.length > 1) {
				return dataItem[1];
			}
		}
		return null;
	}

	/**
	 * Private "Utils" file used by the encrypted config read and write below.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences("Utils", Context.MODE_PRIVATE);
	}

	/**
	 * The value is encrypted with its own key as the key. A null value removes an existing entry.
	 * The result is the commit outcome, or false when value is null and the key is absent, or on
	 * any exception.
	 */
	public static synchronized boolean writeConfig2SharedPreferences(
			Context context, String key, String value) {
		try {
			SharedPreferences config = getSharedPreferences(context);
			if (value != null) {
				return config
						.edit()
						.putString(key, EncryptUtil.encrypt(value, key))
						.commit();
			} else if (config.contains(key)) {
				return config.edit().remove(key).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Decrypts with the same key used for writing; null when absent or when decryption throws.
	 */
	public static synchronized String readConfigFromSharedPreferences(
			Context context, String key) {
		try {
			SharedPreferences config = getSharedPreferences(context);
			String value = config.getString(key, null);
			if (value != null) {
				value = EncryptUtil.decrypt(value, key);
				return value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The first call derives a UUID and stores it in "devicesyn"; later calls return the stored
	 * one. Name-based UUIDs make the same source id give the same result every time.
	 */
	public static String genDeviceID(final Context context) {
		synchronized (deviceIdLock) {
			SharedPreferences settings = context.getSharedPreferences(
					"devicesyn", Context.MODE_PRIVATE);
			String did = settings.getString("device_id", null);
			UUID uuid;

			if (did != null) {
				// The stored string must be in UUID form, since it is parsed back rather than
				// returned as is.
				uuid = UUID.fromString(did);
			} else {
				String androidId = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

				// this ANDROID_ID value is not unique, so fall back to the IMEI or a random id
				try {
					if ("9774d56d682e549c".equals(androidId)) {
						TelephonyManager tm = (TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						if (deviceId != null)
							uuid = UUID.nameUUIDFromBytes(deviceId
									.getBytes("utf8"));
						else
							uuid = UUID.randomUUID();
					} else {
						uuid = UUID.nameUUIDFromBytes(androidId
								.getBytes("utf8"));
					}
				} catch (UnsupportedEncodingException e) {
					// The encoding exception is checked, and wrapping it keeps the method free of
					// a throws clause.
					throw new RuntimeException(e);
				}

				// commit writes synchronously while the lock is still held, so a second caller
				// finds the id.
				settings.edit().putString("device_id", uuid.toString()).commit();
			}

			return uuid.toString();
		}
	}

	/**
	 * Epoch seconds plus the stored offset: if the server said 1000 when local time was 990, the
	 * diff is 10, and at local 995 this returns "1005".
	 */
	public static String genTimestamp() {
		if (serverTimeSynced && serverTimeDiff != 0) {
			return String.valueOf(System.currentTimeMillis() / 1000
					+ serverTimeDiff);
		} else {
			return String.valueOf(System.currentTimeMillis() / 1000);
		}
	}

	/**
	 * serverTime is in epoch seconds. The diff is stored even when synced is false, but
	 * genTimestamp then ignores it.
	 */
	public static void markErrorTimestamp(boolean synced, long serverTime) {
		serverTimeSynced = synced;
		serverTimeDiff = serverTime - System.currentTimeMillis() / 1000;
		JARLog.d("Utils", "diffValueTime" + serverTimeDiff);
	}

	/* 获得游戏版本(int) */
	public static String genGameVersion(Context ctx) {
		String gameversion = "";
		try {
			// versionCode as text; "error" if the lookup throws.
			gameversion = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionCode
					+ "";
		} catch (Exception e) {
			e.printStackTrace();
			gameversion = "error";
		}
		return gameversion;
	}

	/* 获得游戏版本(string) */
	public static String genGameVersionName(Context ctx) {
		String gameVersionName;
		try {
			// Concatenating with "" turns a null versionName into "null".
			gameVersionName = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName
					+ "";
		} catch (Exception e) {
			e.printStackTrace();
			gameVersionName = "error";
		}
		return gameVersionName;
	}

	/* 获得游戏包名 */
	public static String genGamePackageName(Context ctx) {
		String packageName;
		try {
			// Looks up the app's own package, so on success this matches ctx.getPackageName().
			packageName = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).packageName
					+ "";
		} catch (Exception e) {
			e.printStackTrace();
			packageName = "error";
		}
		return packageName;
	}

	public static void setAppKey(String appKey) {
		if (appKey == null || appKey.length() <= 0) {
			JARLog.e("Utils", "appKey Invalid format");
			return;
		}

		APPKEY = appKey;
	}

	public static String getAppKey() {
		return APPKEY;
	}

	/**
	 * Bitmap To byte[]
	 */
	public static byte[] bmpToByteArray(final Bitmap b,
			final boolean isNeedRecycle) {
		// PNG is lossless, so the quality argument has no effect. When isNeedRecycle is true the
		// bitmap is recycled after encoding and must not be used by the caller again.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		b.compress(CompressFormat.PNG, 100, output);
		if (isNeedRecycle) {
			b.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 检查是否安装QQ
	 */
	public static boolean isQQClientAvailable(Context context) {
		boolean flag = false;
		final PackageManager packageManager = context.getPackageManager();
		// Linear scan of all installed packages for one fixed package name.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					flag = true;
					break;
				}
			}
		}

		return flag;
	}

	/**
	 * 检查是否安装微信
	 */
	public static boolean isWeixinAvilible(Context context) {
		boolean flag = false;
		final PackageManager packageManager = context.getPackageManager();
		// Same scan as above with a different fixed package name.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	public static boolean isScreenOriatationLand(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 比较上次操作的时间与当前时间的间隔是否少于指定的时间间隔
	 * 
	 * @param interval
	 *            单位:秒
	 */
	public static boolean isFastDoubleClick(int interval) {
		// interval is in seconds. With interval 2, a call 1500 ms after the last accepted one
		// returns true and leaves lastClickTime unchanged, so rapid calls are measured from the
		// last accepted click.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < interval * 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 扩展View的触摸区域，指定View上下左右可以触发
	 */
	public static void expandViewTouchDelegate(final View bigView,
			final int top, final int bottom, final int left, final int right) {

		((View) bigView.getParent()).post(new Runnable() {
			@Override
			public void run() {
				// Runs after posting to the parent, so the hit rect is taken once layout has given
				// the view its bounds; the rect is in parent coordinates.
				Rect bounds = new Rect();
				bigView.setEnabled(true);
				bigView.getHitRect(bounds);

				// Example: hit rect (10,10,50,50) with 20 on every side becomes (-10,-10,70,70).
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;

				TouchDelegate touchDelegate = new TouchDelegate(bounds,
						bigView);

				// A parent holds one TouchDelegate, so expanding a second child of the same parent
				// replaces the first.
				if (View.class.isInstance(bigView.getParent())) {
					((View) bigView.getParent())
							.setTouchDelegate(touchDelegate);
				}
			}
		});

	}

	/**
	 * 加载图片
	 */
	public static InputStream getImageStream(String url) throws Exception {
		// 5 s connect timeout. A 200 response returns the open body stream for the caller to read
		// and close; any other code disconnects and returns null.
		InputStream inputStream = null;
		URL file = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) file.openConnection();
		conn.setConnectTimeout(5000);

		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {

			conn.getContentLength();
			inputStream = conn.getInputStream();
		} else {
			conn.disconnect();
		}

		return inputStream;
	}

	/**
	 * 在SD卡上创建目录
	 */
	public static File createSDDir(String dirName) throws IOException {
		// The File is returned even when storage is not mounted and nothing was created; mkdirs
		// also returns false when the directory already exists.
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			System.out.println("createSDDir:" + dir.getAbsolutePath());
			boolean isCreate = dir.mkdirs();
			System.out.println("createSDDir:" + isCreate);
		}
		return dir;
	}

	/**
	 * 判断分享目录下的文件是否存在
	 */
	public static boolean isFileExist(String fileName) {
		// Resolves fileName against sharePath.
		File file = new File(sharePath, fileName);
		return file.exists();
	}

	/**
	 * 刷新相册
	 */
	public static void insertImage(Context context, File imgFile)
			throws IOException {
		// Copies the file into the media store with a fixed title and description, then asks the
		// scanner to index the path.
		MediaStore.Images.Media.insertImage(context.getContentResolver(),
				imgFile.getAbsolutePath(), "title", "description");
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));
	}

	/**
	 * 保存图片到文件File。
	 */
	public static File saveBitmap(Context context, Bitmap bitmap, int type)
			throws IOException {
		// type 0 uses the "save" name, any other value the "share" name. An existing file is
		// deleted first and the bitmap is written as PNG under that name. Returns the file, or
		// null after a printed I/O error.
		String mName = "";
		if (type == 0) {
			mName = fileName_save;
		} else {
			mName = shareFileName;
		}
		// shareDirFile is only set here, on the first call and whenever the file is not in sharePath.
		if (shareDirFile == null || !isFileExist(mName)) {
			shareDirFile = createSDDir(Constants.SD_PATH_SHARE);
		}
		File imgFile = new File(shareDirFile, mName);
		if (imgFile.exists()) {
			imgFile.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(imgFile);
			// The stream is flushed only when compression succeeds, and closed either way.
			try {
				if (bitmap.compress(CompressFormat.PNG, 100, out)) {
					out.flush();
				}
			} finally {
				out.close();
			}

			// Inserts the bitmap into the media store as well as writing the file, then requests a
			// scan of the written file.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					bitmap, "title", "description");

			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.fromFile(imgFile)));

			return imgFile;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void shareMsg(Activity activity, String title, String msgTitle,
			String msgText, File imgFile) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Without a file the chooser shares plain text; with an existing regular file it shares
		// the image as a stream.
		if (imgFile == null) {
			intent.setType("text/plain"); // 纯文本
		} else {
			if (imgFile != null && imgFile.exists() && imgFile.isFile()) {
				intent.setType("image/*");
				Uri u = Uri.fromFile(imgFile);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		// Subject and text are added only when isNotEmpty passes, which filters null, "" and
		// "null".
		if (isNotEmpty(msgTitle)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		}
		if (isNotEmpty(msgText)) {
			intent.putExtra(Intent.EXTRA_TEXT, msgText);
		}
		// NEW_TASK is set on the send intent, and the chooser wraps it with the given title.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(intent, title));

	}

	public static boolean isLollipop() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return true;
		}
		return false;
	}

	/**
	 * 验证手机号码
	 */
	public static boolean isMobile(String mobile) {
		// Valid only when the whole string is 11 digits starting with 1: "13812345678" is true; "
		// 13812345678" fails because matches() needs the full string to fit.
		boolean flag = false;

		if (mobile == null || mobile.length() < 11) {
			return flag;
		}
		Pattern p;
		Matcher m = null;

		p = Pattern.compile("1[0-9]{10}");
		m = p.matcher(mobile);

		flag = m.matches();

		if (mobile.trim().length() == 11) {
			flag &= true;
		} else {
			flag &= false;
		}

		return flag;
	}

	/**
	 * Returns {widthPixels, heightPixels} of the default display; any Context works despite the
	 * parameter name.
	 */
	public static int[] getDeviceWidthHeight(Context activity) {
		int[] res = new int[2];

		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		res[0] = metric.widthPixels;
		res[1] = metric.heightPixels;

		return res;
	}

	/**
	 * One Toast is reused so rapid calls update it instead of queueing new ones; it stays bound to
	 * the context of the first call.
	 */
	private static Toast toast = null;

	public static void showToast(Context context, int id, boolean isShowLong) {

		if (toast == null) {
			toast = Toast
					.makeText(context, id, isShowLong ? Toast.LENGTH_LONG
							: Toast.LENGTH_SHORT);
		} else {
			toast.setText(id);
			toast.setDuration(isShowLong ? Toast.LENGTH_LONG
					: Toast.LENGTH_SHORT);
		}

		int heightPixels = getDeviceWidthHeight(context)[1];
		// Offset is one eighth of the screen height above the bottom, e.g. 1920 px gives 240 px.
		toast.setGravity(Gravity.BOTTOM, 0, heightPixels / 8);

		toast.show();
	}

	public static boolean isNumeric(String str) {
		// checkStr rejects blank and "null", so together with "[0-9]*" at least one digit is
		// required; "-5", "1.5" and " 12" are all false.
		if (!checkStr(str)) {
			return false;
		}

		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public static boolean isUrl(String url) {
		// Whole-string match against the platform's web URL pattern.
		Pattern p = Patterns.WEB_URL;
		Matcher m = p.matcher(url);
		if (m.matches()) {
			return true;
		}

		return false;
	}

	public static String getCache(Context mContext, String key) {
		// Plain-text store in "bloc.live.acthor.title", separate from the encrypted "Utils" file;
		// shared with setCache.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
				"bloc.live.acthor.title", Context.MODE_PRIVATE);
		if (mSharedPreferences != null) {
			return mSharedPreferences.getString(key, null);
		}
		return null;
	}

	public static String makeLink(String url, Object... params) {
		List<NameValuePair> args = new ArrayList<NameValuePair>();
		for (int i = 1; i < params.length; i += 2) {
			String key = String.valueOf(params[i - 1]);
			Object value = params[i];
			if (value != null) {
				args.add(new BasicNameValuePair(key, value.toString()));
			}
		}
		String link = URLEncodedUtils.format(args, HTTP.UTF_8);
		// A '?' at index above 0 means a query exists, so '&' joins; with no pairs the result ends
		// in a bare separator.
		return url + (url.indexOf('?') > 0 ? '&' : '?') + link;
	}

	public static void setCache(Context mContext, String key, String value) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
				"bloc.live.acthor.title", Context.MODE_PRIVATE);
		if (mSharedPreferences != null) {
			// A null value removes the key rather than storing null.
			if (value == null) {
				mSharedPreferences.edit().remove(key).commit();
			} else {
				mSharedPreferences.edit().putString(key, value).commit();
			}
		}

	}

	/*
	 * 用来判断服务是否运行. @param context @param className 判断的服务名字
	 * @return true 在运行 false 不在运行
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		// Checks the first 100 running services for an exact full class name match.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(100);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().toString()
					.equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Checks that the BaseService declaration carries the expected meta-data.
	 */
	public static boolean CheckServiceConfigure(final Context context)
			throws NameNotFoundException {
		// Reads meta-data on the BaseService declaration. An undeclared service throws
		// NameNotFoundException to the caller, and the result is true only when the value is
		// exactly "BaseService".
		ComponentName cn = new ComponentName(context, BaseService.class);
		ServiceInfo info = context.getPackageManager().getServiceInfo(cn,
				PackageManager.GET_META_DATA);

		String configure = info.metaData
				.getString(Constants.BASE_SERVICE_DATA_NAME);
		JARLog.i("Utils", "Check service configure info" + configure);

		return configure != null && configure.equals("BaseService");
	}

	public static boolean CheckActivityConfigure(final Context context)
			throws NameNotFoundException {
		// Same check for UserCenterActivity, expecting the value "BaseActivity".
		ComponentName cn = new ComponentName(context, UserCenterActivity.class);
		ActivityInfo info = context.getPackageManager().getActivityInfo(cn,
				PackageManager.GET_META_DATA);

		String configure = info.metaData
				.getString(Constants.BASE_ACTIVITY_DATA_NAME);
		JARLog.i("Utils", "Check Activity configure info" + configure);

		return configure != null && configure.equals("BaseActivity");
	}
}

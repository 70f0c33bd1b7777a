package org.cyritra.bloc.usercenter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表图片加载: 网络图片先存到应用缓存目录, 解码后放进内存缓存, 在主线程设置给 ImageView
 */
public class ImgCacheUtil {

	/** 封面解码后的最长边 */
	private static final int ALBUM_SIZE = 480;
	/** 头像解码后的边长 */
	private static final int AVATAR_SIZE = 120;

	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private static final ExecutorService loader = Executors.newFixedThreadPool(3);
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * Loads a cover picture, scaled down to about ALBUM_SIZE on its longer side.
	 */
	public static void loadFromUriForAlbum(Context context, String url, ImageView view) {
		load(context, url, view, ALBUM_SIZE, false);
	}

	/**
	 * Loads an avatar, cut to a circle AVATAR_SIZE across.
	 */
	public static void loadFromUriForAvatar(Context context, String url, ImageView view) {
		load(context, url, view, AVATAR_SIZE, true);
	}

	private static void load(Context context, final String url, final ImageView view, final int size,
			final boolean round) {
		final String key = (round ? "avatar:" : "album:") + url;
		// The tag marks the picture the view waits for; a recycled row asks for another one, and
		// a late result for the old one is then dropped.
		view.setTag(key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		final File file = new File(new File(context.getCacheDir(), "bloc_img"), SignUtil.encrypt("MD5", url));
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, file, size, round);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(key, bitmap);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url, File file, int size, boolean round) {
		try {
			if (!file.exists() && !FileUtil.writeFile(file.getPath(), Utils.getImageStream(url))) {
				JARLog.e("ImgCacheUtil", "download failed: " + url);
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			int longer = Math.max(options.outWidth, options.outHeight);
			int sample = 1;
			while (longer / (sample * 2) >= size) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap == null) {
				// Not a picture: drop the file so a later call downloads it again.
				file.delete();
				return null;
			}
			return round ? toCircle(bitmap, size) : bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The centre square of the picture scaled to size and cut to a circle.
	 */
	private static Bitmap toCircle(Bitmap source, int size) {
		int side = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
				(source.getHeight() - side) / 2, side, side);
		Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}
}

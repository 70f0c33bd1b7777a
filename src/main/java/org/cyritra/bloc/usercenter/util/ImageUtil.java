package org.cyritra.bloc.usercenter.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.cyritra.bloc.usercenter.general.Constants;

/**
 * 网页选图: 相册与相机的 Intent, 以及取回所选图片的路径
 */
public class ImageUtil {

	/**
	 * Picks one image from the gallery; the result intent carries its Uri.
	 */
	public static Intent choosePicture() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Takes a full-size photo into a new file under SD_PATH_DATA/camera, named by the current
	 * time; the file is named in the intent's EXTRA_OUTPUT, where retrievePath finds it again.
	 */
	public static Intent takeBigPicture() {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), Constants.SD_PATH_DATA), "camera");
		dir.mkdirs();
		File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		return intent;
	}

	/**
	 * The file path of the chosen picture: the camera's output file named in pictureIntent, else
	 * the picked Uri of the result (a file Uri directly, a content Uri through the media store).
	 * Returns null when neither names a file.
	 */
	public static String retrievePath(Context context, Intent pictureIntent, Intent result) {
		if (pictureIntent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(pictureIntent.getAction())) {
			Uri output = pictureIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			return output != null ? output.getPath() : null;
		}
		Uri uri = result != null ? result.getData() : null;
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}
}

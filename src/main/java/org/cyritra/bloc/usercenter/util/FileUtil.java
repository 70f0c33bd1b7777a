package org.cyritra.bloc.usercenter.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * Copies the stream into the file at path, replacing its content and creating missing parent
	 * directories; the stream is closed either way. Returns false for a null stream or when
	 * writing fails, and a partly written file is then removed.
	 */
	public static boolean writeFile(String path, InputStream in) {
		if (path == null || in == null) {
			return false;
		}
		File file = new File(path);
		OutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return false;
		} finally {
			close(out);
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

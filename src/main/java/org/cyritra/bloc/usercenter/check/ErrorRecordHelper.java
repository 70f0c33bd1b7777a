/*
 * Appends timestamped error lines to Error.log, in the Constants.SD_PATH_CONFIG directory under
 * external storage. onWriteInfo first goes through makeFilePath, which makes the directory through
 * makeRootDirectory and creates the file, and then appends. Exceptions are logged or printed and
 * never reach the caller.
 */
package org.cyritra.bloc.usercenter.check;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cyritra.bloc.usercenter.general.Constants;

public class ErrorRecordHelper {
	/**
	 * Resolved once, when the class loads.
	 */
	private static File logDir = new File(Environment.getExternalStorageDirectory(),Constants.SD_PATH_CONFIG);
    private static String fileName = "Error.log";

    /**
     * 錯誤日誌寫入
     */
    public static void onWriteInfo(String info){
        File file = makeFilePath(logDir);//返回的是日志文件
        SimpleDateFormat dateFt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Each record is the timestamp, a colon, the message, and CRLF. getBytes uses the platform
        // default charset.
        String recordStr = dateFt.format(new Date())+":"+info+"\r\n";
        RandomAccessFile raf;
        try {
            // Checks the file again and creates it if still missing, covering a failed attempt
            // inside makeFilePath.
            file = new File(logDir, fileName);
            if(!file.exists()){	//文件不存在，则创建文件
            	Log.d("UCSDK", "Create the file:" + file.getAbsolutePath());
            	// mkdirs also creates missing parent directories.
            	file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // "rwd" mode syncs content writes to storage. Seeking to the current length makes
            // every call append.
            raf = new RandomAccessFile(file,"rwd");
            try {
                raf.seek(file.length());
                raf.write(recordStr.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception e) {
            Log.e("UCSDK", "Error on write File:" + e);
        }
    }

    /**
     * 在目录下创建日志文件（先确保目录存在）
     * @param dir
     * @return 日志文件
     */
    public static File makeFilePath(File dir) {
       //根据文件路径，和文件名来创建文件对象。
    	makeRootDirectory(dir);
        File retFile = null;
        try {
            retFile = new File(dir, fileName);
            if(!retFile.exists()){	//文件不存在，则创建文件
                retFile.createNewFile();
            }

        } catch (Exception e) {
            // On failure the File is still returned, even if it does not exist on disk.
            e.printStackTrace();
        }
        return retFile;

        }

    /**
     *创建根目录
     * @param path
     */
    public static void makeRootDirectory(File path) {

        try {
            // The result of mkdirs is not checked. Only exceptions are logged.
            if (!path.exists()) {

                path.mkdirs();
            }
        } catch (Exception e) {
            Log.i("UCSDK",""+e);
        }
    }
}

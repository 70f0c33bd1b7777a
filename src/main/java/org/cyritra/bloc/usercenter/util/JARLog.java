/*
 * Wraps java.util.logging in static, Android-style calls (i, e, w, d, v) that do nothing until
 * init has built the shared logger. init either keeps console output or writes to a per-package,
 * per-day file under external storage. Before a file line is written, its formatter passes the
 * message through EncryptUtil.encrypt. Every call also hands its content to
 * ErrorRecordHelper.onWriteInfo. initDefaultExceptionHandler can route uncaught exceptions into
 * the same logger before the earlier handler runs.
 */
package org.cyritra.bloc.usercenter.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.cyritra.bloc.usercenter.SDKConfig;
import org.cyritra.bloc.usercenter.check.ErrorRecordHelper;
import org.cyritra.bloc.usercenter.general.Constants;

public class JARLog {
	/**
	 * Shared by all methods and null until init runs, so log calls made before init are dropped.
	 */
	private static Logger logger = null;

	/**
	 * Each public level method only passes its letter on; writeLog records every message at
	 * Level.WARNING.
	 */
	public static void i(String tag, String content){
		writeLog(tag,content,'i');
	}

	public static void e(String tag, String content){
		writeLog(tag,content,'e');
	}

	public static void w(String tag, String content){
		writeLog(tag,content,'w');
	}

	public static void d(String tag, String content){
		writeLog(tag,content,'d');
	}

	public static void v(String tag, String content){
		writeLog(tag,content,'v');
	}

	/**
	 * Builds one message from the throwable's message followed by a file/class/method/line row for
	 * each stack frame, and logs it under the UCSDK tag.
	 */
	private static void logStackTrace(String tag,Throwable e){
		StackTraceElement[] st = e.getStackTrace();
		StringBuffer sb = new StringBuffer();
		sb.append(e.getMessage());
		for(int i=0;i<st.length;i++){
			sb.append("file:"+st[i].getFileName()+
					" class:"+st[i].getClassName()+
					" method:"+st[i].getMethodName()+
					" line:"+st[i].getLineNumber()+
					"\n");
		}
		writeLog("UCSDK",sb.toString(),'c');
	}

	private static void writeLog(String tag,String content,char level){
		if(logger != null){
			ErrorRecordHelper.onWriteInfo(content);
			logger.log(Level.WARNING, tag + " " +content);
		}
	}

	/**
	 * Path is external storage, then Constants.SD_PATH_DATA, then log, then the package name, then
	 * one file per day named yyyy-MM-dd.log.
	 */
	private static File getLogFile(Context ctx){
		File cardDir = new File(Environment.getExternalStorageDirectory(), Constants.SD_PATH_DATA);
		File logRootDir = new File(cardDir,"log");
		File pkgLogDir = new File(logRootDir,ctx.getPackageName());

		String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return new File(pkgLogDir,dateStr+".log");
	}

	/**
	 * Does nothing when the logger is already set, so handlers are added only on the first
	 * successful call.
	 */
	public static void init(final Context ctx){
		if(logger == null) {
			Formatter format = new Formatter() {
				final SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				@Override
				public String format(LogRecord record) {
					String msg = record.getMessage();
					String refined = EncryptUtil.encrypt(msg,"UCSDK");
					return dateFmt.format(new Date(record.getMillis())) + "-" + record.getLevel() + ":" + refined + "\n";
				}
			};
			Logger tmpLogger = Logger.getLogger("UCSDK");
			try {
				File logFile = getLogFile(ctx);
				boolean deny = true;
				// In debug builds, or when a directory sits at the day's log path, deny is turned
				// off: the logger keeps its parent handlers and gets no file handler. Otherwise
				// console output is cut and the file is used.
				if(SDKConfig.DEBUG || logFile.isDirectory()){
					deny = false;
				}
				tmpLogger.setUseParentHandlers(!deny);//disable output to console

				tmpLogger.setLevel(Level.ALL);
				//config file logger
				if (deny && logFile.getParentFile().exists()) {

					// Appends to the day's file. The package directory must already exist, because
					// nothing here creates it.
					FileHandler fileHandler = new FileHandler(logFile.getAbsolutePath(), true);
					fileHandler.setLevel(Level.ALL);
					fileHandler.setFormatter(format);
					tmpLogger.addHandler(fileHandler);
				}
			} catch (IOException e) {
			}
			// Assigned even when the file handler could not be opened, which leaves a logger that
			// writes to no file.
			logger = tmpLogger;

			d("","v18-2.4.7-20170307, pkg:"+ctx.getPackageName());
			Log.d("UCSDK","v18-2.4.7-20170307, pkg:"+ctx.getPackageName());
		}
	}

	/**
	 * Puts a logging handler in front of the current default handler: the entries are written
	 * first, then the earlier handler, if any, gets the same thread and throwable.
	 */
	@SuppressWarnings("unused")
	public static void initDefaultExceptionHandler(){
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			Thread.UncaughtExceptionHandler previousHandler = defaultHandler;
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				logStackTrace(String.valueOf(t),e);
				if(logger != null) {
					logger.log(Level.SEVERE, String.valueOf(t), e);
				}
				if (previousHandler != null) {
					previousHandler.uncaughtException(t,e);
				}
			}
		});
	}

}

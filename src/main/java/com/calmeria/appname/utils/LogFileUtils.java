/*
 * Appends one timestamped line per call to a per-day log file under the app's external files
 * directory, or under internal storage when external storage is unavailable. The call does nothing
 * if the application context is not set or the directory cannot be created, and write failures are
 * only printed.
 */
package com.calmeria.appname.utils;

import android.content.Context;

import com.calmeria.appname.application.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志追加写入文件：每天一个文件，放在应用的 log 目录下
 */
public class LogFileUtils {

	private static final String LOG_DIR = "log";
	/**
	 * Both shared formatters are used only inside the synchronized writeLogtoFile, so only one
	 * thread formats with them at a time.
	 */
	private static final SimpleDateFormat FILE_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private static final SimpleDateFormat LINE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	/**
	 * 写一行日志，如 "2015-07-22 12:12:01    aaaa    bb    内容"
	 * 
	 * @param mylogtype 日志类型
	 * @param tag       标签
	 * @param text      内容
	 */
	public static synchronized void writeLogtoFile(String mylogtype, String tag, String text) {
		Context context = AppContext.instance;
		if (context == null) {
			return;
		}
		File dir = context.getExternalFilesDir(LOG_DIR);
		if (dir == null) {
			dir = new File(context.getFilesDir(), LOG_DIR);
		}
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// One Date feeds both the file name and the line time, so a line written across midnight
		// still lands in the file that matches its own timestamp.
		Date now = new Date();
		File file = new File(dir, FILE_DATE.format(now) + ".log");
		String line = LINE_TIME.format(now) + "    " + mylogtype + "    " + tag + "    " + text + "\n";
		Writer writer = null;
		try {
			// The true argument opens the file in append mode; the finally block closes it even
			// when write throws.
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(line);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

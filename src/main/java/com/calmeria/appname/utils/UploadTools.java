/*
 * Reports whether external storage is mounted read-write; read-only mounts return false.
 */
package com.calmeria.appname.utils;

import android.os.Environment;

public class UploadTools {
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}

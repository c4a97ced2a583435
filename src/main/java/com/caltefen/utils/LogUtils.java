/*
 * Writes error and info messages under one fixed tag, only when SgtConfig.DEBUG is true.
 */
package com.caltefen.utils;

import android.util.Log;

import com.caltefen.data.SgtConfig;

public class LogUtils {
	public static void e(String msg) {
		if (SgtConfig.DEBUG)
			Log.e("shuiguotang", msg);
	}
	
	public static void i(String msg) {
		if (SgtConfig.DEBUG)
			Log.i("shuiguotang", msg);
	}
}

package com.teltatro.reader.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 * */
public class TimeUtil {

	/**
	 * The local time as "yyyy-MM-dd HH:mm:ss", the form of Cache_time's default.
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

/*
 * Turns a server timestamp into a relative label. It tries each input pattern until one parses,
 * then picks a bucket by the number of minutes elapsed.
 */
package com.tellavex.hikid.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	private static final String[] INPUT_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy/M/d H:mm:ss" };

	/**
	 * 把服务器的 InsertTime 转成“刚刚”“N分钟前”“N小时前”“昨天”，更早的显示日期；无法解析时原样返回。
	 */
	public static String getRecentTime(String insertTime) {
		Date date = parse(insertTime);
		if (date == null) {
			return insertTime;
		}
		// Integer division truncates. A time 90 minutes ago gives 90, which lands in the hour
		// bucket as 90/60 = 1, so it shows 1小时前. A time in the future gives a negative count and
		// shows 刚刚.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		// Past 24 hours, only a time on the previous calendar day becomes 昨天; anything older shows
		// its date.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			return "昨天";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		for (String pattern : INPUT_FORMATS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			try {
				return format.parse(time.trim());
			} catch (ParseException e) {
				// 尝试下一种格式
			}
		}
		return null;
	}
}

/*
 * Formats and reads dates for display. Current-time strings use fixed patterns. format turns a
 * parsed timestamp into a Chinese relative phrase through a chain of unit conversions that build
 * on each other (seconds, minutes, hours, days, 30-day months, 12-month years). The remaining
 * helpers take millisecond times in the default time zone.
 */
package com.evnetix.kotlinlib.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 类名: DateUtil<br>
 * 描述: 日期时间工具类<br>
 */
public class DateUtil {

	private final static long ONE_MINUTE = 60000L;// 一分钟毫秒数
	private final static long ONE_HOUR = 3600000L;// 一小时毫秒数
	private final static long ONE_DAY = 86400000L;// 一天毫秒数
	/**
	 * The week constant is derived from ONE_DAY.
	 */
	private final static long ONE_WEEK = ONE_DAY * 7;// 一周毫秒数

	private final static String ONE_SECOND_AGO = "秒前";
	private final static String ONE_MINUTE_AGO = "分钟前";
	private final static String ONE_HOUR_AGO = "小时前";
	private final static String ONE_DAY_AGO = "天前";
	private final static String ONE_MONTH_AGO = "月前";
	private final static String ONE_YEAR_AGO = "年前";

	/**
	 * 获取当前"YYYYmmddHHMMSS"格式日期时间字串<br>
	 *
	 * @return DateTime
	 */
	public static String getDatetime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
				.format(new Date());
	}

	/**
	 * 获取当前"yyyyMMdd"格式日期字串<br>
	 *
	 * @return DateTime
	 */
	public static String getDate() {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}

	/**
	 * 获取当前"HHMMSS"格式时间字串<br>
	 *
	 * @return DateTime
	 */
	public static String getTime() {
		return new SimpleDateFormat("HHmmss", Locale.CHINA).format(new Date());
	}

	/**
	 * 返回"yyyyMMdd"格式与"HHMMSS"格式时间字串<br>
	 *
	 * @return DateTime
	 */
	public static String[] getDateAndTime() {
		// Both parts come from one formatted instant, so the date and time cannot straddle
		// midnight. This method uses the default locale.
		return (new SimpleDateFormat("yyyyMMdd,HHmmss")
				.format(new Date(System.currentTimeMillis()))).split(",");
	}

	public static String getFormateDate(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
	}

	public static String getFormateDate(Date date, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	public static String formateDate(String source, String sourceFormat, String desFormat) {
		String desDate = "";
		// An empty source gives "", and unparseable text is returned unchanged rather than
		// reformatted.
		if(TextUtils.isEmpty(source)){
			return desDate;
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat(sourceFormat);
			try {
				Date date = sdf.parse(source);
				desDate = new SimpleDateFormat(desFormat).format(date);
			} catch (ParseException e) {
				e.printStackTrace();
				return source;
			}
		}
		return desDate;
	}

	// 格式化日期
	public static String format(String date1, String format) {
		String formatTime = null;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date date;
		try {
			date = formatter.parse(date1);
			// dur is in milliseconds. A future time makes dur negative; it falls in the first
			// branch and shows as 1秒前.
			long dur = new Date().getTime() - date.getTime();
			if (dur < ONE_MINUTE) {
				long seconds = toSeconds(dur);
				formatTime = (seconds > 0 ? seconds : 1) + ONE_SECOND_AGO;
			} else if (dur < 45 * ONE_MINUTE) {
				long minutes = toMinutes(dur);
				formatTime = (minutes > 0 ? minutes : 1) + ONE_MINUTE_AGO;
			} else if (dur < ONE_DAY) {
				long hours = toHours(dur);
				formatTime = (hours > 0 ? hours : 1) + ONE_HOUR_AGO;
			} else if (dur < (2 * ONE_DAY)) {
				formatTime = "昨天";
			} else if (dur < 30 * ONE_DAY) {
				long days = toDays(dur);
				formatTime = (days > 0 ? days : 1) + ONE_DAY_AGO;
			} else if (dur < 336 * ONE_DAY) {
				long diff2 = toMonths(dur);
				formatTime = (diff2 > 0 ? diff2 : 1) + ONE_MONTH_AGO;
			} else {
				long diff2 = toYears(dur);
				formatTime = (diff2 > 0 ? diff2 : 1) + ONE_YEAR_AGO;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Stays null if parsing failed.
		return formatTime;
	}

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 12L;
	}

	private DateUtil() {
		// nothing to do here.
	}

	/**
	 * 获取一天中的第几小时
	 */
	@SuppressWarnings("deprecation")
	public static int getHour(long time) {
		Date date = new Date(time);
		return date.getHours();
	}

	/**
	 * 获取一周的第几天
	 */
	@SuppressWarnings("deprecation")
	public static int getWeek(long time) {
		Date date = new Date(time);
		int week = date.getDay();
		// Date.getDay counts Sunday as 0. Here Sunday becomes 7, giving Monday=1 through Sunday=7.
		return week == 0 ? 7 : week;
	}

	/**
	 * 获取当前日期0点时间
	 */
	public static long clearTo0(long time) {
		// 去掉秒的精度
		time = time / 1000;
		// Truncating to whole seconds clears the milliseconds, which the Calendar fields below do
		// not reset. For example, 123,456 ms becomes 123,000 ms.
		time = time * 1000;
		GregorianCalendar now = new GregorianCalendar();
		now.setTimeInMillis(time);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MINUTE, 0);
		// Midnight is taken in the default time zone of the GregorianCalendar.
		now.set(Calendar.HOUR_OF_DAY, 0);
		return now.getTime().getTime();
	}
}

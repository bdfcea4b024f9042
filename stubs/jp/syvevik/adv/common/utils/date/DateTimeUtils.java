/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers on the machine's calendar and time zone.
 */
public final class DateTimeUtils {

	private DateTimeUtils() {
	}

	/**
	 * Null gives null.
	 */
	public static String format(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	public static String format(long time, String pattern) {
		return format(new Date(time), pattern);
	}

	/**
	 * The whole text must match the pattern, or ParseException is thrown.
	 */
	public static Date parse(String text, String pattern) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		return format.parse(text);
	}

	/**
	 * The month is zero-based, as in Calendar.
	 */
	public static boolean isValidDate(int year, int month, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.setLenient(false);
		c.clear();
		c.set(year, month, dayOfMonth);
		try {
			c.getTime();
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static boolean isWeekend(Date date) {
		int day = getDayOfWeek(date);
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
	}

	public static Date addDayOfMonth(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/**
	 * Calendar.DAY_OF_WEEK: 1 is Sunday, 7 is Saturday.
	 */
	public static int getDayOfWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Compares the time of day of the date with the given time: negative, zero or positive as the
	 * date's time is before, at or after it.
	 */
	public static int compareTime(Date date, int hour, int minute, int second, int millisecond) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		long time = ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60L
				+ c.get(Calendar.SECOND)) * 1000L + c.get(Calendar.MILLISECOND);
		long other = ((hour * 60L + minute) * 60L + second) * 1000L + millisecond;
		return Long.compare(time, other);
	}
}

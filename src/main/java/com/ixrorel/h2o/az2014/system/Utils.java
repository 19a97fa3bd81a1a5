package com.ixrorel.h2o.az2014.system;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Date helpers for the CMS queries and the screens, and the string-array parser.
 */
public class Utils {

	/**
	 * A timestamp, so that an exclusive window such as (now - 2 days, now + 1 day) holds the dates
	 * of yesterday, today and tomorrow: the server's "yyyy-MM-dd" dates sort before a timestamp of
	 * the same day.
	 */
	private static final String QUERY_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
	/** Server dates and query timestamps both start with this. */
	private static final String DAY_PATTERN = "yyyy-MM-dd";
	/** Separates an entry of a string array read by parseStringArray into key and value. */
	private static final String KEY_VALUE_SEPARATOR = "\\|";

	/**
	 * Reads a server date or a getDateString value and formats it with outPattern.
	 *
	 * @return the formatted date, the input itself when it is no date, or "" for null.
	 */
	public static String getSimpleDateFormat(String date, String outPattern) {
		if (date == null) {
			return "";
		}
		try {
			SimpleDateFormat in = new SimpleDateFormat(DAY_PATTERN, Locale.US);
			return new SimpleDateFormat(outPattern, Locale.US).format(in.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * @return the time now plus dayOffset days, as a query value.
	 */
	public static String getDateString(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
		return new SimpleDateFormat(QUERY_DATE_PATTERN, Locale.US).format(calendar.getTime());
	}

	/**
	 * @return the time now plus monthOffset months, as a query value.
	 */
	public static String getDateWithMonthOffset(int monthOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, monthOffset);
		return new SimpleDateFormat(QUERY_DATE_PATTERN, Locale.US).format(calendar.getTime());
	}

	/**
	 * @return the English name of this month plus monthOffset, e.g. "August".
	 */
	public static String getMonthString(int monthOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, monthOffset);
		return getUniversalMonthString(calendar.get(Calendar.MONTH));
	}

	/**
	 * @return the current month, 0 for January as in Calendar.
	 */
	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * @param month a Calendar month, 0 for January
	 */
	public static String getUniversalMonthString(int month) {
		return new DateFormatSymbols(Locale.US).getMonths()[month];
	}

	/**
	 * @param dayOfWeek a Calendar day of the week, 1 for Sunday
	 * @return e.g. "Sun"
	 */
	public static String getAbbreviatedWeekday(int dayOfWeek) {
		return new DateFormatSymbols(Locale.US).getShortWeekdays()[dayOfWeek];
	}

	/**
	 * Reads a string array whose entries are "key|value".
	 */
	public static HashMap<String, String> parseStringArray(Context context, int arrayResId) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String entry : context.getResources().getStringArray(arrayResId)) {
			String[] keyValue = entry.split(KEY_VALUE_SEPARATOR, 2);
			map.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		return map;
	}
}

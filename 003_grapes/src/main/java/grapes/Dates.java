/*
 * Static helpers for java.util dates: they format millisecond or Date values to strings, parse
 * strings against one pattern or the fallback PATTERNS list, measure gaps between instants and
 * turn them into unit or relative phrases in English or Chinese, and map decimal-hour keys to
 * fixed GMT zones. Parsing and formatting go through getSimpleDateFormat, which builds a new
 * US-locale formatter on each call, optionally set to a zone resolved by getTimezone. Calls
 * without an explicit zone use the JVM default TimeZone, which setDefaultTimezoneid and
 * getDefaultTimezoneGMT change globally, so their order affects later results. Gap methods either
 * borrow between calendar fields (getInterval) or divide by fixed unit lengths (getIntervalKey,
 * getUnitTime, getFriendTime).
 */
package grapes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Dates {

	/**
	 * These names are the keys of the map getInterval returns and the unit names getIntervalKey
	 * matches, ignoring case.
	 */
	static String YEAR = "year";
	static String MONTH = "month";
	static String DAY = "day";
	static String HOUR = "hour";
	static String MINUTE = "minute";
	static String SECOND = "second";
	static String MILLISECOND = "millisecond";


	/**
	 * Used when no pattern is given; it is also the first entry of PATTERNS, so parsing tries it
	 * first.
	 */
	static String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Tried in order by getPattern, isPattern and parseDate; fuller patterns come before shorter
	 * ones because SimpleDateFormat.parse need not consume the whole string, so "yyyy-MM" alone
	 * would accept "2020-01-05" and ignore the day.
	 */
	static String[] PATTERNS = new String[] { "yyyy-MM-dd HH:mm:ss",
			"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy-MM",
			"yyyy/MM", "EEE MMM dd HH:mm:ss ZZZ yyyy", "E,dd MMM yyyy HH:mm:ss", "yyyy年MM月dd日 HH时mm分ss秒",
			"yyyy年MM月dd日","yyyy年MM月" };
	
	/**
	 * Keys are offsets in decimal hours ("5.75" is 5 h 45 min); each value holds a GMT zone ID at
	 * index 0 and a display label at index 1. LinkedHashMap keeps the insertion order, -12 up to
	 * 12, which decides which key getDefaultTimezoneGMTKey returns.
	 */
	private static Map<String, String[]> timezoneGmt = new LinkedHashMap<String, String[]>(
			32);

	static {
		timezoneGmt.put("-12", new String[] { "GMT-12:00", "(GMT -12:00) Eniwetok, Kwajalein" });
		timezoneGmt.put("-11", new String[] { "GMT-11:00", "(GMT -11:00) Midway Island, Samoa" });
		timezoneGmt.put("-10", new String[] { "GMT-10:00", "(GMT -10:00) Hawaii" });
		timezoneGmt.put("-9", new String[] { "GMT-09:00", "(GMT -09:00) Alaska" });
		timezoneGmt.put("-8", new String[] { "GMT-08:00", "(GMT -08:00) Pacific Time (US &amp; Canada), Tijuana" });
		timezoneGmt.put("-7", new String[] { "GMT-07:00", "(GMT -07:00) Mountain Time (US &amp; Canada), Arizona" });
		timezoneGmt.put("-6", new String[] { "GMT-06:00", "(GMT -06:00) Central Time (US &amp; Canada), Mexico City" });
		timezoneGmt.put("-5", new String[] { "GMT-05:00", "(GMT -05:00) Eastern Time (US &amp; Canada), Bogota, Lima, Quito" });
		timezoneGmt.put("-4", new String[] { "GMT-04:00", "(GMT -04:00) Atlantic Time (Canada), Caracas, La Paz" });
		timezoneGmt.put("-3.5", new String[] { "GMT-03:30", "(GMT -03:30) Newfoundland" });
		timezoneGmt.put("-3", new String[] { "GMT-03:00", "(GMT -03:00) Brassila, Buenos Aires, Georgetown, Falkland Is" });
		timezoneGmt.put("-2", new String[] { "GMT-02:00", "(GMT -02:00) Mid-Atlantic, Ascension Is., St. Helena" });
		timezoneGmt.put("-1", new String[] { "GMT-01:00", "(GMT -01:00) Azores, Cape Verde Islands" });
		timezoneGmt.put("0", new String[] { "GMT", "(GMT) Casablanca, Dublin, Edinburgh, London, Lisbon, Monrovia" });
		timezoneGmt.put("1", new String[] { "GMT+01:00", "(GMT +01:00) Amsterdam, Berlin, Brussels, Madrid, Paris, Rome" });
		timezoneGmt.put("2", new String[] { "GMT+02:00", "(GMT +02:00) Cairo, Helsinki, Kaliningrad, South Africa" });
		timezoneGmt.put("3", new String[] { "GMT+03:00", "(GMT +03:00) Baghdad, Riyadh, Moscow, Nairobi" });
		timezoneGmt.put("3.5", new String[] { "GMT+03:30", "(GMT +03:30) Tehran" });
		timezoneGmt.put("4", new String[] { "GMT+04:00", "(GMT +04:00) Abu Dhabi, Baku, Muscat, Tbilisi" });
		timezoneGmt.put("4.5", new String[] { "GMT+04:30", "(GMT +04:30) Kabul" });
		timezoneGmt.put("5", new String[] { "GMT+05:00", "(GMT +05:00) Ekaterinburg, Islamabad, Karachi, Tashkent" });
		timezoneGmt.put("5.5", new String[] { "GMT+05:30", "(GMT +05:30) Bombay, Calcutta, Madras, New Delhi" });
		timezoneGmt.put("5.75", new String[] { "GMT+05:45", "(GMT +05:45) Katmandu" });
		timezoneGmt.put("6", new String[] { "GMT+06:00", "(GMT +06:00) Almaty, Colombo, Dhaka, Novosibirsk" });
		timezoneGmt.put("6.5", new String[] { "GMT+06:30", "(GMT +06:30) Rangoon" });
		timezoneGmt.put("7", new String[] { "GMT+07:00", "(GMT +07:00) Bangkok, Hanoi, Jakarta" });
		timezoneGmt.put("8", new String[] { "GMT+08:00", "(GMT +08:00) Beijing, Hong Kong, Perth, Singapore, Taipei" });
		timezoneGmt.put("9", new String[] { "GMT+09:00", "(GMT +09:00) Osaka, Sapporo, Seoul, Tokyo, Yakutsk" });
		timezoneGmt.put("9.5", new String[] { "GMT+09:30", "(GMT +09:30) Adelaide, Darwin" });
		timezoneGmt.put("10", new String[] { "GMT+10:00", "(GMT +10:00) Canberra, Guam, Melbourne, Sydney, Vladivostok" });
		timezoneGmt.put("11", new String[] { "GMT+11:00", "(GMT +11:00) Magadan, New Caledonia, Solomon Islands" });
		timezoneGmt.put("12", new String[] { "GMT+12:00", "(GMT +12:00) Auckland, Wellington, Fiji, Marshall Island" });
	}
	
	/**
	 * Returns the map itself, so a caller's change affects every later lookup in this class.
	 */
	public static Map<String, String[]> getTimezoneGMT(){
		return timezoneGmt;
	}	
	/**
	 * Side effect: replaces the JVM default with the fixed-offset GMT zone, which has no
	 * daylight-saving rules, so every later default-zone call here uses it.
	 */
	public static TimeZone getDefaultTimezoneGMT(){
		TimeZone timezone=getTimezone(getDefaultTimezoneGMTKey());
		TimeZone.setDefault(timezone);
		return timezone;
	}
	
	/**
	 * Compares raw offsets, which ignore daylight saving, and returns the first matching key; a
	 * default zone with raw offset 28,800,000 ms matches "8". An offset with no entry, such as +13
	 * h, yields "0".
	 */
	public static String getDefaultTimezoneGMTKey(){
		for(String key : timezoneGmt.keySet()){
			if(getTimezoneRawOffset(getDefaultTimezoneid())==getTimezoneRawOffset(timezoneGmt.get(key)[0])){
				return key;
			}
		}
		return "0";
	}
	
	public static String  getDefaultTimezoneGMTId(){
		return getDefaultTimezoneGMT().getID();
	}
	

	/**
	 * Copies the IDs into a Vector, sorts them case-insensitively and writes them back into the
	 * same array, whose length is unchanged.
	 */
	public static String[] getTimezoneids() {
		String[] ids = null;
	    java.util.Vector timeZones = new java.util.Vector();
	    ids = TimeZone.getAvailableIDs();
	    int i = 0;
	    for (i = 0; i < ids.length; i++) {
	      timeZones.add(ids[i]);
	    }
	    Collections.sort(timeZones, String.CASE_INSENSITIVE_ORDER);
	    timeZones.copyInto(ids);
	    timeZones = null;
	    return ids;
	}

	public static TimeZone getDefaultTimezone() {
		return TimeZone.getDefault();
	}

	public static String getDefaultTimezoneid() {
		return TimeZone.getDefault().getID();
	}

	/**
	 * A map key wins; otherwise the argument goes to TimeZone.getTimeZone as an ID, so "5.5" gives
	 * GMT+05:30 and "Asia/Tokyo" passes through. TimeZone.getTimeZone returns GMT for an ID it
	 * does not recognise.
	 */
	public static TimeZone getTimezone(String timezoneId) {
		getDefaultTimezone();
		String[] timezone = timezoneGmt.get(timezoneId);
		if (Grapes.isNotEmpty(timezone)) {
			return TimeZone.getTimeZone(timezone[0]);
		} else {
			return TimeZone.getTimeZone(timezoneId);
		}

	}

	/**
	 * The check compares the argument with the current default ID, so a key like "8" never equals
	 * an ID such as "GMT+08:00" and is set even when that zone is already the default.
	 */
	public static void setDefaultTimezoneid(String timezoneId) {
		if (Grapes.isNotEmpty(timezoneId)
				&& (!timezoneId.equalsIgnoreCase(getDefaultTimezoneid()))) {
			TimeZone.setDefault(getTimezone(timezoneId));
		}
	}

	/**
	 * An empty ID falls back to the default zone's offset; the result is in milliseconds.
	 */
	public static int getTimezoneRawOffset(String timezoneId) {
		if (Grapes.isNotEmpty(timezoneId)) {
			return getTimezone(timezoneId).getRawOffset();
		} else {
			return getDefaultTimezone().getRawOffset();
		}
	}

	public static int getTimezoneRawOffset() {
		return getTimezoneRawOffset(null);
	}

	public static Date getTime() {
		return Calendar.getInstance().getTime();
	}

	
	/**
	 * Integer division drops the milliseconds, giving whole Unix seconds.
	 */
	public static Long getTimes() {
		return Calendar.getInstance().getTimeInMillis()/1000;
	}

	public static Long getTimeMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * When this pattern fails, parseDate falls back to the PATTERNS list, and null comes back if
	 * nothing there round-trips.
	 */
	public static Long getCSTMillis(String cstmillis) {
		if (Grapes.isEmpty(cstmillis)){
		  return null;
		}
		return parseLong(cstmillis, "EEE MMM dd HH:mm:ss ZZZ yyyy", null);
	}

	public static Long getRFCMillis(String rfcmillis) {
		if (Grapes.isNotEmpty(rfcmillis)) {
			return parseLong(rfcmillis, "E,dd MMM yyyy HH:mm:ss", null);
		}
		return null;
	}

	/**
	 * Appends the first second of the day so a "yyyy-MM-dd" string becomes a DEFAULT_PATTERN
	 * value; with getEndHHmmss it bounds a whole day inclusively.
	 */
	public static String getStartHHmmss(String date) {
		if (Grapes.isEmpty(date))
			return null;
		return date + " 00:00:00";
	}

	public static String getEndHHmmss(String date) {
		if (Grapes.isEmpty(date))
			return null;
		return date + " 23:59:59";
	}

	public static String getYear() {
		return Calendar.getInstance().get(Calendar.YEAR) + "";
	}

	public static String getMonthFirstDay() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, 0);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		String firstDay = sdf.format(calendar.getTime());
		return firstDay;
	}

	/**
	 * getActualMaximum follows the current month's length, so February in a leap year ends on the
	 * 29th.
	 */
	public static String getMonthLastDay() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar
				.set(Calendar.DAY_OF_MONTH, calendar
						.getActualMaximum(Calendar.DAY_OF_MONTH));
		String lastDay = sdf.format(calendar.getTime());
		return lastDay;
	}

	
	/**
	 * Delegates to parseString, so a null or zero time returns null.
	 */
	public static String getDateTime(Long time, String pattern,
			String timezoneId) {
		return parseString(time, pattern, timezoneId);
	}

	public static String getDateTime(Long time, String pattern) {
		return parseString(time, pattern, null);
	}

	/**
	 * new Date() reads the clock at call time, formatted in the given zone.
	 */
	public static String getDateTime(String pattern, String timezoneId) {
		return parseString(new Date(), pattern, timezoneId);
	}

	public static String getDateTime(String pattern) {
		return parseString(new Date(), pattern, null);
	}

	public static String getDateTime() {
		return parseString(new Date(), DEFAULT_PATTERN, null);
	}

	/**
	 * Subtracts each field, then borrows from the next larger unit, moving ed back each time so a
	 * borrow uses the length of the unit just before the end date.
	 */
	public static  Map<String, Integer> getInterval(Date sdate, Date edate) {
		Calendar bd = GregorianCalendar
				.getInstance();
		bd.setTime(sdate);
		// ed stays at the current time unless edate passes Grapes.isNotEmpty; the one-argument
		// overloads pass null here.
		Calendar ed = Calendar.getInstance();
		if (Grapes.isNotEmpty(edate))
			ed.setTime(edate);

		int year = 0;
		int month = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;
		int millisecond = 0;

		// Raw differences may be negative; from 10:59:50 to 11:00:10 on one day they are second
		// -40, minute -59 and hour 1.
		millisecond = ed.get(Calendar.MILLISECOND)
				- bd.get(Calendar.MILLISECOND);
		second = ed.get(Calendar.SECOND) - bd.get(Calendar.SECOND);
		minute = ed.get(Calendar.MINUTE) - bd.get(Calendar.MINUTE);
		hour = ed.get(Calendar.HOUR_OF_DAY) - bd.get(Calendar.HOUR_OF_DAY);
		day = ed.get(Calendar.DAY_OF_MONTH) - bd.get(Calendar.DAY_OF_MONTH);
		month = ed.get(Calendar.MONTH) - bd.get(Calendar.MONTH);
		year = ed.get(Calendar.YEAR) - bd.get(Calendar.YEAR);
		// borrow from the next larger unit when a field difference is negative
		if (millisecond < 0) {
			second -= 1;
			ed.add(Calendar.SECOND, -1);
			// The largest millisecond value is 999, so adding max + 1 adds 1000; seconds and
			// minutes likewise add 60. In the example second becomes 20 and minute -60, then
			// minute becomes 0 and hour 0.
			millisecond += ed.getActualMaximum(Calendar.MILLISECOND) + 1;
		}
		if (second < 0) {
			minute -= 1;
			ed.add(Calendar.MINUTE, -1);
			second += ed.getActualMaximum(Calendar.SECOND) + 1;
		}
		if (minute < 0) {
			hour -= 1;
			ed.add(Calendar.HOUR_OF_DAY, -1);
			minute += ed.getActualMaximum(Calendar.MINUTE) + 1;
		}
		if (hour < 0) {
			day -= 1;
			ed.add(Calendar.DAY_OF_MONTH, -1);
			// HOUR_OF_DAY peaks at 23, so a borrowed day adds 24 hours.
			hour += ed.getActualMaximum(Calendar.HOUR_OF_DAY) + 1;
		}
		if (day < 0) {
			month -= 1;
			ed.add(Calendar.MONTH, -1);
			// Days start at 1, so the maximum alone is the day count of the month before ed's; Jan
			// 20 to Mar 5 with a 28-day February gives day 5 - 20 + 28 = 13 and month 1.
			day += ed.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		if (month < 0) {
			// Any month from -11 to -1 becomes month + 12, paid for by one year.
			month = (month + 12) % 12;
			year--;
		}
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put(YEAR, year);
		map.put(MONTH, month);
		map.put(DAY, day);
		map.put(HOUR, hour);
		map.put(MINUTE, minute);
		map.put(SECOND, second);
		map.put(MILLISECOND, millisecond);
		return map;
	}

	
	/**
	 * Measures from sdate to the current time.
	 */
	public static  Map<String, Integer> getInterval(Date sdate) {
		return getInterval(sdate, null);
	}

	
	/**
	 * parseDate(Long) maps null to null, so a null end also means now.
	 */
	public static  Map<String, Integer> getInterval(Long smilliseconds,
			Long emilliseconds) {
		return getInterval(parseDate(smilliseconds), parseDate(emilliseconds));
	}

	
	public static  Map<String, Integer> getInterval(Long smilliseconds) {
		return getInterval(smilliseconds, null);
	}


	/**
	 * Fixed-length units: a month is 30 days and a year 360 days. Division truncates toward zero,
	 * so 90 minutes with "hour" gives 1. A type matching none of the branches, "millisecond" included,
	 * keeps time at 0 and returns the raw millisecond difference.
	 */
	public static  Long getIntervalKey(Long smilliseconds,
			Long emilliseconds, String type) {
		Long time = 0L;
		// A null or empty type counts as milliseconds, which matches no branch below.
		if (Grapes.isEmpty(type)) {
			type = MILLISECOND;
		}
		if (YEAR.equalsIgnoreCase(type)) {
			// The 1000L literal makes the product long; in int arithmetic this 31,104,000,000
			// would overflow.
			time = 1000L * 60 * 60 * 24 * 30 * 12;
		} else if (MONTH.equalsIgnoreCase(type)) {
			time = 1000L * 60 * 60 * 24 * 30;
		} else if (DAY.equalsIgnoreCase(type)) {
			time = 1000L * 60 * 60 * 24;
		} else if (HOUR.equalsIgnoreCase(type)) {
			time = 1000L * 60 * 60;
		} else if (MINUTE.equalsIgnoreCase(type)) {
			time = 1000L * 60;
		} else if (SECOND.equalsIgnoreCase(type)) {
			time = 1000L;
		}
		if (time == 0) {
			return emilliseconds - smilliseconds;
		}
		return (emilliseconds - smilliseconds) / time;
	}

	
	public static  Long getIntervalKey(Long smilliseconds,
			Long emilliseconds) {
		return getIntervalKey(smilliseconds, emilliseconds, null);
	}

	
	public static  Long getIntervalKey(Long smilliseconds, String type) {
		return getIntervalKey(smilliseconds, getTimeMillis(), type);
	}

	public static  Long getIntervalKey(Long smilliseconds) {
		return getIntervalKey(smilliseconds, getTimeMillis(), null);
	}

	/**
	 * Picks the largest unit that fits at least once, with fixed 30-day months and 360-day years,
	 * and truncates; 90,061,000 ms gives "1 day". The sign is dropped first, so past and future
	 * gaps read the same.
	 */
	public static  String getUnitTime(Long time, boolean chinese) {
		String timestring = "";
		if (time < 0) {
			time = -time;
		}
		if (time >= 1000L * 60 * 60 * 24 * 30 * 12) {
			timestring = (int) (time / (1000L * 60 * 60 * 24 * 30 * 12)) + " year";
		} else if (time >= 1000L * 60 * 60 * 24 * 30) {
			timestring = (int) (time / (1000L * 60 * 60 * 24 * 30)) + " month";
		} else if (time >= 1000L * 60 * 60 * 24) {
			timestring = (int) (time / (1000L * 60 * 60 * 24)) + " day";
		} else if (time >= 1000L * 60 * 60) {
			timestring = (int) (time / (1000L * 60 * 60)) + " hour";
		} else if (time >= 1000L * 60) {
			timestring = (int) (time / (1000L * 60)) + "m";
		} else if (time >= 1000L) {
			timestring = (int) (time / 1000L) + "s";
		} else {
			timestring = time + "ms";
		}
		if (chinese) {
			// Whole words go first, and "ms" before "m" and "s", so "month" and "5ms" are not
			// split into minute and second marks.
			timestring = timestring.replaceAll("year", "年")
					.replaceAll("month", "月").replaceAll("day", "天")
					.replaceAll("hour", "小时").replaceAll("ms", "毫秒")
					.replaceAll("m", "分钟").replaceAll("s", "秒");
		}
		return timestring;
	}

	
	/**
	 * Defaults to Chinese output.
	 */
	public static  String getUnitTime(Long time) {
		return getUnitTime(time, true);
	}

	/**
	 * Returns null when either time is null or 0, the formatted date when the gap is 45 days or
	 * more, and a relative phrase otherwise.
	 */
	public static  String getFriendTime(Long timemillis,
			Long currentMillis, String pattern, String timezoneId,
			boolean chinese) {
		if ((timemillis == null) || (timemillis == 0) || (currentMillis == null)
				|| (currentMillis == 0)) {
			return null;
		}
		if (Grapes.isEmpty(pattern)) {
			pattern = DEFAULT_PATTERN;
		}
		String format = "";
		String value = "";
		Long time = 0L;
		int count = 0;
		int dire = 0;
		time = currentMillis - timemillis;
		getUnitTime(time);
		// dire is 1 when timemillis lies at or before currentMillis and 0 when it lies ahead; the
		// gap is then made positive.
		if (time < 0) {
			dire = 0;
			time = -time;
		} else {
			dire = 1;
		}
		// Gaps from 30 to under 45 days read "one month" and from 15 to under 30 "two weeks";
		// below that the count is truncated, so 3,700,000 ms gives "1 hour".
		if (time >= 1000L * 60 * 60 * 24 * 45) {
			return parseString(timemillis, pattern, timezoneId);
		} else if (time >= 1000L * 60 * 60 * 24 * 30) {
			format = "one month";
		} else if (time >= 1000L * 60 * 60 * 24 * 15) {
			format = "two weeks";
		} else if (time >= 1000L * 60 * 60 * 24) {
			count = (int) (time / (1000L * 60 * 60 * 24));
			format = count + " day";
		} else if (time >= 1000L * 60 * 60) {
			count = (int) (time / (1000L * 60 * 60));
			format = count + " hour";
		} else if (time >= 1000L * 60) {
			count = (int) (time / (1000L * 60));
			format = count + "m";
		} else if (time >= 1000L) {
			count = (int) (time / 1000L);
			format = count + "s";
		} else if (time > 0) {
			format = time + "ms";
		} else {
			format = "Now";
		}

		if (chinese) {
			// Uses the same replacement order as getUnitTime to keep "ms" whole, then adds 前 to
			// past gaps and 后 to future ones, so the example above becomes "1 小时前".
			format = format.replaceAll("one month", "一个月")
					.replaceAll("two weeks", "半个月")
					.replaceAll("day", "天").replaceAll("hour", "小时")
					.replaceAll("ms", "毫秒").replaceAll("m", "分钟")
					.replaceAll("s", "秒");
			if (!format.equalsIgnoreCase("Now")) {
				if (dire != 0) {
					format += "前";
				} else {
					format += "后";
				}
			} else {
				format = format.replaceAll("Now", "刚刚");
			}
			return format;
		}
		// English output puts "Before" on past gaps and "After" on future ones; "Now" appears only
		// for a zero gap and gets no prefix.
		if (!format.equalsIgnoreCase("Now")) {
			if (dire != 0) {
				format = "Before " + format;
			} else {
				format = "After " + format;
			}
		}
		return format;
	}

	public static  String getFriendTime(Long timemillis,
			Long currentMillis, boolean chinese) {
		return getFriendTime(timemillis, currentMillis, null, null, chinese);
	}

	public static  String getFriendTime(Long timemillis,
			String pattern, String timezoneId, boolean chinese) {
		return getFriendTime(timemillis, getTimeMillis(), pattern, timezoneId,
				chinese);
	}

	public static  String getFriendTime(Long timemillis,
			String pattern, String timezoneId) {
		return getFriendTime(timemillis, getTimeMillis(), pattern, timezoneId,
				true);
	}

	public static  String getFriendTime(Long timemillis,
			String pattern) {
		return getFriendTime(timemillis, getTimeMillis(), pattern, null, true);
	}

	public static  String getFriendTime(Long timemillis) {
		return getFriendTime(timemillis, getTimeMillis(), null, null, true);
	}
	
	
	/**
	 * Takes the year field of getInterval up to now, which is decremented while the birthday's
	 * month and day are still ahead this year.
	 */
	public static int getAge(Date birthDay) {
		int age = 0;
		Map<String, Integer> interval=getInterval(birthDay);
		if(Grapes.isNotEmpty(interval) && interval.containsKey(YEAR)){
			age=interval.get(YEAR);
		}
		return age;
	}
	
	public static int getAge(Long birth) {
		return getAge(parseDate(birth));
	}
	
	/**
	 * Parses with "yyyy-MM-dd", falling back to PATTERNS when that fails.
	 */
	public static int getAge(String birth) {
		return getAge(parseDate(birth,"yyyy-MM-dd"));
	}
	
	
	
	
	
	

		/**
		 * Returns the first pattern that parses, with no round-trip check, and the formatters are
		 * lenient; since parse need not consume the whole string, a shorter later pattern can
		 * accept text a fuller one rejects.
		 */
		public static String getPattern(String dateStr, String[] patterns,String timezoneId) {
			SimpleDateFormat sdf = null;
			if (Grapes.isEmpty(dateStr)) {
				return null;
			}
			if (Grapes.isEmpty(patterns)) {
				return null;
			}
			for (int i = 0; i < patterns.length; i++) {
				try {
					sdf = getSimpleDateFormat(patterns[i],timezoneId);
					Date date = sdf.parse(dateStr);
					if (!Grapes.isNotEmpty(date)) {
						continue;
					}
					return patterns[i];
				} catch (ParseException ex) {
				}
			}
			return null;
		}

		public static String getPattern(String dateStr, String[] patterns) {
			return getPattern(dateStr, patterns, null);
		}

		public static String getPattern(String dateStr) {
			return getPattern(dateStr, PATTERNS, null);
		}

		/**
		 * Unlike getPattern, this needs the parsed date to format back to the same text, ignoring
		 * case.
		 */
		public static boolean isPattern(String dateStr, String[] patterns) {
			Date date = parseDate(dateStr, patterns);
			if (Grapes.isNotEmpty(date)) {
				return true;
			}
			return false;

		}

		public static boolean isPattern(String dateStr) {
			return isPattern(dateStr, PATTERNS);
		}

		/**
		 * Locale.US keeps day and month names such as "Mon" and "Jan" in English whatever the
		 * default locale; an empty zone leaves the formatter on the JVM default. A new instance
		 * per call means no formatter is shared between threads.
		 */
		public static SimpleDateFormat getSimpleDateFormat(String pattern,
				String timezoneId, boolean isLenient) {
			SimpleDateFormat sdf;
			Locale locale = Locale.US;
			sdf = new SimpleDateFormat(pattern,locale);
			sdf.setLenient(isLenient);
			if (Grapes.isNotEmpty(timezoneId)) {
				sdf.setTimeZone(getTimezone(timezoneId));

			}
			return sdf;
		}

		public static  SimpleDateFormat getSimpleDateFormat(String pattern,
				String timezoneId) {
			// The shorter overloads all parse leniently, so out-of-range fields roll over instead
			// of failing.
			return getSimpleDateFormat(pattern, timezoneId, true);
		}

		public static  SimpleDateFormat getSimpleDateFormat(String pattern) {
			return getSimpleDateFormat(pattern, null);
		}

		/**
		 * Returns null for a null date or empty pattern, and "" if formatting throws, after
		 * printing the stack trace.
		 */
		public static  String parseString(Date date, String pattern,
				String timezoneId) {
			String result = "";
			try {
				if(date==null){
					return null;
				}
				if (Grapes.isEmpty(pattern)) {
					return null;
				}
				if (Grapes.isNotEmpty(date))
					result = getSimpleDateFormat(pattern, timezoneId)
							.format(date);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		public static  String parseString(Date date, String pattern) {
			return parseString(date, pattern, null);
		}

		public static  String parseString(Date date) {
			return parseString(date, DEFAULT_PATTERN, null);
		}

		/**
		 * Zero is treated like null, so the epoch instant itself gives null; DateFormat.format
		 * takes the Long as epoch milliseconds.
		 */
		public static String parseString(Long milliseconds, String pattern,
				String timezoneId) {
			if ((milliseconds == null) || (milliseconds == 0)) {
				return null;
			}
			if (Grapes.isEmpty(pattern)) {
				return null;
			}
			return getSimpleDateFormat(pattern, timezoneId)
					.format(milliseconds);
		}

		public static String parseString(Long milliseconds, String pattern) {
			return parseString(milliseconds, pattern, null);
		}

		public static String parseString(Long milliseconds) {
			return parseString(milliseconds, DEFAULT_PATTERN, null);
		}

		/**
		 * Tries each pattern and keeps a result only if formatting it reproduces the input,
		 * ignoring case; "2020-02-30" parses leniently to 1 March, formats as "2020-03-01" and is
		 * rejected, and text with trailing characters fails the same way.
		 */
		public static Date parseDate(String datestr, String[] patterns,
				String timezoneId) {
			SimpleDateFormat sdf = null;
			Date date = null;
			if (Grapes.isEmpty(datestr)) {
				return null;
			}
			if (Grapes.isEmpty(patterns)) {
				return null;
			}
			for (int i = 0; i < patterns.length; i++) {
				try {
					sdf = getSimpleDateFormat(patterns[i],timezoneId);
					date = sdf.parse(datestr);
					if (!Grapes.isNotEmpty(date)) {
						continue;
					}
					String strDate = sdf.format(date);
					if (datestr.equalsIgnoreCase(strDate)) {
						return date;
					}
				} catch (ParseException ex) {
				} 
			}
			return null;
		}

		public static Date parseDate(String datestr, String[] patterns) {
			return parseDate(datestr, patterns, null);
		}

		public static  Date parseDate(String datestr, String pattern,
				String timezoneId) {
			SimpleDateFormat sdf = null;
			Date date = null;
			if (Grapes.isEmpty(datestr)) {
				return null;
			}
			if (Grapes.isEmpty(pattern)) {
				pattern = DEFAULT_PATTERN;
			}
			// Unlike the array overload there is no round-trip check, so "2020-02-30 00:00:00"
			// rolls over to 1 March; only a ParseException leads to the PATTERNS fallback.
			try {
				sdf = getSimpleDateFormat(pattern, timezoneId);
				date = sdf.parse(datestr);
				if (!Grapes.isNotEmpty(date)) {
					return date;
				}
				return date;
			} catch (ParseException ex) {
				return parseDate(datestr, PATTERNS,timezoneId);
			}
		}

		public static  Date parseDate(String datestr, String pattern) {
			return parseDate(datestr, pattern, null);
		}


		public static  Date parseDate(String datestr) {
			return parseDate(datestr, DEFAULT_PATTERN, null);
		}

		public static  Date parseDate(Long mliisecond) {
			if (mliisecond == null) {
				return null;
			}
			return new Date(mliisecond);
		}

		/**
		 * Gives null when the string is empty or nothing parses it, else the instant's epoch
		 * milliseconds.
		 */
		public static  Long parseLong(String datestr, String pattern,
				String timezoneId) {
			if (Grapes.isEmpty(datestr)) {
				return null;
			}
			Date date = parseDate(datestr, pattern, timezoneId);
			return date == null ? null : date.getTime();
		}

		public static  Long parseLong(String datestr, String pattern) {
			return parseLong(datestr, pattern, null);
		}

		public static  Long parseLong(String datestr) {
			return parseLong(datestr, DEFAULT_PATTERN, null);
		}

		public static  Long parseLong(Date date) {
			return date.getTime();
		}


		/**
		 * Parses date with DEFAULT_PATTERN or the PATTERNS fallback, adds amount to the Calendar
		 * field (DAY_OF_MONTH with -1 gives the day before) and formats with formaString; an empty
		 * date gives "" and an unparsable one null.
		 */
		public static String compute(String date, String formaString, int field, int amount) {
		 if (Grapes.isNotEmpty(date)) {
		  Calendar calendar = Calendar.getInstance();
		  Date parsed = parseDate(date);
		  if (parsed == null) {
		   return null;
		  }
		  calendar.setTime(parsed);
		  calendar.add(field, amount);
		  return parseString(calendar.getTime(), formaString);
		 }
		 return "";
		}


		/**
		 * The equal shortcut compares the raw strings, not the dates, so "2020-01-01" and
		 * "2020/01/01" count as equal only through Date.before, which is false for equal instants.
		 */
		public static boolean isBefore(String aDate, String anotherDate, boolean equal) {
		 Date date1 = parseDate(aDate);
		 Date date2 = parseDate(anotherDate);
		 if (equal && aDate.equalsIgnoreCase(anotherDate)) {
		  return true;
		 }
		 return date1.before(date2);
		}
		public static boolean isBefore(String aDate, String anotherDate) {
		 return isBefore(aDate, anotherDate, true);
		}


		/**
		 * Same string-based equality shortcut as isBefore, then Date.after.
		 */
		public static boolean isAfter(String aDate, String anotherDate, boolean equal) {
		 Date date1 = parseDate(aDate);
		 Date date2 = parseDate(anotherDate);
		 if (equal && aDate.equalsIgnoreCase(anotherDate)) {
		  return true;
		 }
		 return date1.after(date2);
		}
		public static boolean isAfter(String aDate, String anotherDate) {
		 return isAfter(aDate, anotherDate, true);
		}

	/**
	 * 判断是否在日期区间
	 *
	 * @param begin
	 * @param end
	 * @param date
	 */
	public static int between(Date begin, Date end, Date date) {
		// Codes: 3 before begin, 1 from begin to end inclusive, 2 after end, and 0 when a
		// comparison throws, as Date.compareTo does with a null argument or receiver.
		try {
			if (date.compareTo(begin) < 0) {
				return 3;// 前3 后2
			}
			if (date.compareTo(end) <= 0) {
				return 1;
			} else {
				return 2;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Each string goes through parseDate(String), so DEFAULT_PATTERN is tried first and then
	 * PATTERNS.
	 */
	public static int between(String begin, String end, String date) {
		return between(parseDate(begin), parseDate(end), parseDate(date));
	}

	public static int between(String begin, String end) {
		// The current time is formatted with DEFAULT_PATTERN and parsed back, which drops its
		// milliseconds before the comparison.
		return between(parseDate(begin), parseDate(end), parseDate(getDateTime()));
	}
}

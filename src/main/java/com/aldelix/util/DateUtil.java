/*
 * Converts between dates, date strings and millisecond durations, and formats durations for
 * display. The simple date parsers and formatters share static SimpleDateFormat instances, while
 * the locale-style methods build a DateFormat on each call in the default time zone. Duration text
 * comes in two families: the compact "#m/#h/#d" pair (parseSimpleDurationString and
 * toSimpleDurationString) and the colon form, where toDurationString and toElapsedTimeString both
 * go through internalToDurationString and parseDurationString reads that form back. Day
 * arithmetic, expiry checks and expiry messages build on getDays, getStartOfDay and getEndOfDay,
 * with message text from TextFactory.
 */
package com.aldelix.util;

import com.dalvinia.util.Duration;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Utility functions related to Dates (including Durations of time, basically a set of milliseconds).
 */
public class DateUtil {
/*=====================================================================================================================================================================*/
/*====================================================================DATE CONVERSIONS===================================================================================*/
/*=====================================================================================================================================================================*/

	/**
	* Returns a string containing the "m:s" difference between two dates given to the nearest second.
	* Drops the hours.
	* @param d2	earlier date
	*/

	public static String getDurationString(Date d1, Date d2) {
		// Subtracts d2 from d1, so a later d2 gives a negative count, which toString then renders
		// through java.sql.Time.
		long lDur = d1.getTime() - d2.getTime();
		return toString(lDur);
	}

	/**
	* Returns the 'm:s' portion of a period of time given its duration in milliseconds.
	*/

	public static String toString(long l) {
		// Renders the milliseconds as a time of day via java.sql.Time, whose text is "hh:mm:ss" in
		// the default time zone, so that zone's offset is taken off first; cutting the first three
		// characters removes the hours and their colon. 125000 ms gives "00:02:05" and then
		// "02:05", and anything of an hour or more wraps because the hour part is discarded.
		java.sql.Time d;
		String str;
		d = new java.sql.Time(l - TimeZone.getDefault().getOffset(l));
		str = d.toString();
		return str.substring(3,str.length());
	}

  /**
   * Converts a simple date string (mm/dd/yyyy) to a java.util.Date
   * @throws a ParseException if the String was not formatted as expected. 
   */
  public static Date parseSimpleDate(String date) throws ParseException {
    // Uses the default locale captured when the class loaded; text that does not match the
    // MM/dd/yyyy pattern raises ParseException.
    return SIMPLE_DATE_FORMAT.parse(date);
  }

/**
* Converts a java.util.Date into a simple date string of the following form: mm/dd/yyyy
*/

  public static String toSimpleDateString(Date date) {
    return SIMPLE_DATE_FORMAT.format(date);
  }

  /**
   * Converts a simple date string (mm/dd/yyyy) to a java.util.Date
   * @throws a ParseException if the String was not formatted as expected. 
   */
  public static Date parseSimpleDateUS(String date) throws ParseException {
    // Same pattern as parseSimpleDate but pinned to Locale.US, so results do not vary with the
    // platform locale.
    return SIMPLE_DATE_FORMAT_US.parse(date);
  }

/**
* Converts a java.util.Date into a simple date string of the following form: mm/dd/yyyy
*/

  public static String toSimpleDateStringUS(Date date) {
    return SIMPLE_DATE_FORMAT_US.format(date);
  }

  /**
   * Converts a simple date time string (mm/dd/yyyy HH:mm:ss zzz) to a java.util.Date
   * @throws a ParseException if the String was not formatted as expected. 
   */
  public static Date parseSimpleDateTimeUS(String date) throws ParseException {
    // The trailing z accepts a time zone name, which sets the offset used to compute the instant.
    return SIMPLE_DATE_TIME_FORMAT_US.parse(date);
  }

/**
* Converts a java.util.Date into a simple date time string of the following form: mm/dd/yyyy HH:mm:ss zzz
*/

  public static String toSimpleDateTimeStringUS(Date date) {
    // Output is in the format's time zone, the default zone at class load, followed by its short
    // zone name.
    return SIMPLE_DATE_TIME_FORMAT_US.format(date);
  }

/**
* Parses a duration string in the form #m - # minutes
*                                      #h - # hours
*                                      #d - # days
* @returns the duration in milliseconds
*/

  public static long parseSimpleDurationString(String duration) {
		long factor;
		boolean trim = true;

    	// Picks the unit from the last character. Any other ending, including no suffix, counts as
    	// days, and trim stays false so the whole text is parsed. For "90m", 90 times 60000 gives
    	// 5400000; for "3" the result is 3 days. An empty or non-numeric remainder throws
    	// NumberFormatException from Long.parseLong.
    	if (duration.endsWith("m")) {
    		factor = 1000*60;
    	} else if (duration.endsWith("h")) {
    		factor = 1000*60*60;
    	} else {
    		factor = 1000*60*60*24;
    		if (!duration.endsWith("d")) trim = false;
    	}
    	if (trim) {
    		duration = duration.substring(0,duration.length()-1);
    	}
    	long number = Long.parseLong(duration);
    	return number * factor;
  }

  /**
   * Divides by 1000 as a float and prints two decimals with a localized "sec" label from
   * TextFactory; 1234 gives "1.23" followed by that label.
   */
  public static String toSimpleSecondsString(long duration) {
    float seconds = ((float) duration)/MILLISPERSECOND;
    return String.format("%3.2f %s", seconds, TextFactory.getText("sec"));
  }

/**
* Returns a string containing the "#m"/"#h"/"#d" length of a period of time given its duration in milliseconds.
*/

  public static String toSimpleDurationString(long duration) {

	// Prefers the largest unit that divides the duration evenly, so 5400000 (1.5 hours) becomes
	// "90m" and 0 becomes "0d". The float constants are cast to long so the arithmetic is exact.
	if (duration % (long) MILLIS_PER_DAY == 0)     return Long.toString(duration / (long) MILLIS_PER_DAY) + "d";
	else if (duration % (long) MILLISPERHOUR == 0) return Long.toString(duration / (long) MILLISPERHOUR) + "h";
	else if (duration % (long) MILLISPERMINUTE == 0) return Long.toString(duration / (long) MILLISPERMINUTE) + "m";
	else {
		// With no exact unit, the largest unit not above the duration is used and the remainder is
		// dropped; a day plus one second gives "1d", and anything under a minute gives "0m".
		if (duration >= MILLIS_PER_DAY)     return Long.toString(duration / (long) MILLIS_PER_DAY) + "d";
		else if (duration >= MILLISPERHOUR)   return Long.toString(duration / (long) MILLISPERHOUR) + "h";
		else                              return Long.toString(duration / (long) MILLISPERMINUTE) + "m";
		}
  }

  /**
   * Shared by parseSimpleDate and toSimpleDateString; built once with the default locale and time
   * zone as of class loading.
   */
  private static DateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
  private static DateFormat SIMPLE_DATE_FORMAT_US = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
  private static DateFormat SIMPLE_DATE_TIME_FORMAT_US = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z", Locale.US);


	/**
	 * Declared as float, so expressions using them are computed in float and callers cast back to
	 * long.
	 */
	public static final float MILLISPERSECOND = 1000;
	public static final float MILLISPERMINUTE = 1000*60;
	public static final float MILLISPERHOUR = 1000*60*60;
	public static final float MILLIS_PER_DAY = 1000*60*60*24;

  /**
   * Applies the default zone explicitly and trims the locale's LONG date text.
   */
  public static String toDateStringLong(Date d) {
    TimeZone tz = TimeZone.getDefault();
    DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
    df.setTimeZone(tz);
    return df.format(d).trim();
  }

	/**
	 * Pads value with zeros to fill digits positions when show_leading_zeroes is set: each pass
	 * multiplies compval by ten and adds a zero while compval still exceeds value. For value 7 and
	 * digits 3, compval 10 and then 100 both exceed 7, giving "007"; for 45 and digits 2 nothing
	 * is added. Without the flag the bare number is written.
	 */
	private static final void appendZeroLeadValue(StringBuffer buffer, long value, int digits, boolean show_leading_zeroes) {
		long compval = 1;
		while (show_leading_zeroes && --digits > 0) {
			compval *= 10;

			if (compval > value) {
				buffer.append('0');
			}
		}
		buffer.append(value);
	}

	/**
	 * Format codes for the duration formatters. Only LONG and MEDIUM_LONG split out hours, and the
	 * others fold hours into the minutes. SHORT_TENTHS, SHORT_HUNDREDTHS and SHORT_MILLIS add one,
	 * two or three fraction digits.
	 */
	public static final int LONG = 1;
	public static final int MEDIUM_LONG = 4;
	public static final int MEDIUM = 3;
	public static final int SHORT_HUNDREDTHS = 0;
	public static final int SHORT_TENTHS = 5;
	public static final int SHORT_MILLIS = 2;

	/**
	 * Appends duration text in the form non-padded hours:minutes:seconds[.hundredths] to a StringBuffer.
	 */
	public static StringBuffer toElapsedTimeString(long lMillis, int iFormat, StringBuffer buffer) {
		// Passes true for show_leading_zeroes, so every field is zero-padded to two digits and
		// LONG always shows the hour field, unlike toDurationString, which takes the global
		// SHOW_LEADING_ZEROS.
		return internalToDurationString(lMillis, iFormat, buffer, true);
	}

	/**
	 * Returns non-padded hours:minutes:seconds[.hundredths] text.
	 */
	public static String toElapsedTimeString(long lMillis, int iFormat) {
		return internalToDurationString(lMillis, iFormat, null, true).toString();
	}

	/**
	 * Appends duration text in the form hours:minutes:seconds[.hundredths] to a StringBuffer.
	 */
	public static StringBuffer toDurationString(long lMillis, int iFormat, StringBuffer buffer) {
		// Padding follows the shared SHOW_LEADING_ZEROS flag, so changing that field alters every
		// later call.
		return internalToDurationString(lMillis, iFormat, buffer, SHOW_LEADING_ZEROS);
	}

	/**
	 * Breaks the magnitude into hours (LONG and MEDIUM_LONG only), minutes, seconds and leftover
	 * millis using the Duration.Unit sizes, then writes the fields from largest to smallest.
	 * Leading zero fields are omitted until the first one is written; after that
	 * show_leading_zeroes is forced on so the rest are padded to two digits. For 1 h 2 min 3 s in
	 * LONG without padding this gives "1:02:03"; for 1 min 23.45 s in SHORT_HUNDREDTHS it gives
	 * "1:23.45".
	 */
	private static StringBuffer internalToDurationString(long lMillis, int iFormat, StringBuffer buffer, boolean show_leading_zeroes) {

		final int MILLI_DIGITS = 2;

		// Nine characters cover the usual output. An existing buffer is appended to and returned;
		// otherwise a new one is created.
		if (buffer != null) {
			buffer.ensureCapacity(buffer.length() + 9);
		} else {
			buffer = new StringBuffer(9);
		}
		long iNumHours = 0;
		long iNumMinutes;
		long iNumSeconds;

		// A negative duration is written as a minus sign followed by the formatted magnitude.
		if (lMillis < 0) {
			buffer.append("-");
			lMillis *= -1;
			}

		if (iFormat == LONG || iFormat == MEDIUM_LONG) {
			iNumHours = lMillis / Duration.Unit.HOURS.getMilliSeconds();
			lMillis %= Duration.Unit.HOURS.getMilliSeconds();
		}
		iNumMinutes = lMillis / Duration.Unit.MINUTES.getMilliSeconds();
		lMillis %= Duration.Unit.MINUTES.getMilliSeconds();

		iNumSeconds = lMillis / Duration.Unit.SECONDS.getMilliSeconds();
		lMillis %= Duration.Unit.SECONDS.getMilliSeconds();


		if ((iFormat == LONG && show_leading_zeroes) || iNumHours != 0) {
			appendZeroLeadValue(buffer, iNumHours, 2, show_leading_zeroes);
			buffer.append(':');
			show_leading_zeroes = true;
		}

		if (show_leading_zeroes || iNumMinutes != 0) {
			appendZeroLeadValue(buffer, iNumMinutes, 2, show_leading_zeroes);
			buffer.append(':');
			show_leading_zeroes = true;
		}
		// In MEDIUM or a SHORT format without padding, a zero seconds field after omitted minutes
		// writes nothing. So zero in MEDIUM returns an empty buffer, while zero in
		// SHORT_HUNDREDTHS returns ".00".
		if ((iFormat == LONG) || show_leading_zeroes || iNumSeconds != 0) {
			appendZeroLeadValue(buffer, iNumSeconds, 2, show_leading_zeroes);
		}
		// The fraction is always padded, so 5 ms in SHORT_MILLIS becomes ".005" and 50 ms in
		// SHORT_HUNDREDTHS becomes ".05".
		show_leading_zeroes = true;
		if (iFormat == SHORT_TENTHS) {
			buffer.append('.');
			appendZeroLeadValue(buffer, lMillis/100, MILLI_DIGITS -1, show_leading_zeroes);
		} else {
			if (iFormat == SHORT_HUNDREDTHS) {
				buffer.append('.');
				appendZeroLeadValue(buffer, lMillis/10, MILLI_DIGITS, show_leading_zeroes);
			} else {
				if (iFormat == SHORT_MILLIS) {
					buffer.append('.');
					appendZeroLeadValue(buffer, lMillis, MILLI_DIGITS+1, show_leading_zeroes);
				}
			}
		}
		return buffer;
	}

	/**
	 * Global default for toDurationString padding; false leaves leading zero fields out.
	 */
	public static boolean SHOW_LEADING_ZEROS = false;

	/**
	 * Returns text in the form hours:minutes:seconds[.hundredths]
	 */
	public static String toDurationString(long time, int format) {
		return toDurationString(time, format, null).toString();
	}

	/**
	* Deprecated. Use the version with only one argument
	*/
	@Deprecated
	public static long parseDurationString(String s, int format) throws NumberFormatException {
		// The format argument is ignored.
		return parseDurationString(s);
	}

	/**
	 * Creates a duration (given zero-padded text in hours:minutes:seconds.#millis format).
	 * Leading zeroes are optional.  An empty string is OK, returning 0L.
	 * Note that this is an odd definition of duration as it allows values like 10:90 for minutes.
	 */
	public static long parseDurationString(String s) throws NumberFormatException {

		// Delimiters are returned as tokens so each separator can be told apart. Every ":"
		// multiplies the running seconds by 60 and each number adds to it: "1:02:03.5" passes
		// through 1, 60, 62, 3720 and 3723 seconds, then becomes 3723000 ms plus the fraction.
		// Because fields are not range-checked, "10:90" yields 690 seconds.
		StringTokenizer st = new StringTokenizer(s, ":.-", true);

		long duration = 0;		// 'duration' is an accumulation of time components as parsed and then converted to millis

		try {
			long colons = 0;

			while (st.hasMoreTokens()) {
				String segment = st.nextToken();
				if (segment.equals(":")) {
					duration *= 60;
					colons++;
					// Allows at most hours:minutes:seconds.
					if (colons > 2) throw new NumberFormatException("Too many ':'s in duration.");
				} else if (segment.equals(".")) {
					break;
				} else if (segment.equals("-")) {
					throw new NumberFormatException("Can't parse negative durations.");
				} else {
					// Integer.parseInt rejects non-digit text and values beyond the int range.
					duration += Integer.parseInt(segment);
				}
			}
			// Converts the whole seconds to milliseconds before the fractional part, which is
			// already in milliseconds, is added.
			duration *= 1000;

			if (st.hasMoreTokens()) {				// get the .millis portion
				final int MILLI_DIGITS = 3;
				String segment = st.nextToken();
				// The fraction is read as a decimal: digits beyond three are cut, and shorter ones
				// are scaled up, so "5" becomes 500 ms and "05" becomes 50 ms.
				if (segment.length() > MILLI_DIGITS) {
					segment = segment.substring(0, MILLI_DIGITS);
				}
				long millis = Integer.parseInt(segment);
				for (int i = 0; i < MILLI_DIGITS - segment.length(); i++) {
					millis *= 10;
				}
				duration += millis;
			}

			// Anything after the fraction, such as the rest of "1.5.2", is rejected.
			if (st.hasMoreTokens()) {
				throw new NumberFormatException("Too many components.");
			}
		} catch (NumberFormatException e) {
			// Every failure is rethrown with the input text prepended to the cause's message.
			throw new NumberFormatException("Cannot parse Duration string: " + s + " (" + e.getMessage() + ")");
		}
		return duration;
	}

  /**
   * Short date in the default zone; the DateFormat is built on each call.
   */
  public static String toDateString(Date d) {
    TimeZone tz = TimeZone.getDefault();
    DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
    df.setTimeZone(tz);
    return df.format(d).trim();
  }

  /**
   * Date first, then time, each in the locale's SHORT style and the default zone.
   */
  public static String toDateTimeString(Date d) {
    TimeZone tz = TimeZone.getDefault();
    DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.SHORT);
    DateFormat dfDate = DateFormat.getDateInstance(DateFormat.SHORT);
    dfTime.setTimeZone(tz);
    dfDate.setTimeZone(tz);
    String strDate = dfDate.format(d);
    String strTime = dfTime.format(d);
    return strDate + " " + strTime;
  }

  /**
  * Like toDateTimeString but lists the time first and then the date
  * @see toDateTimeString
  */

  public static String toTimeDateString(Date d) {
    TimeZone tz = TimeZone.getDefault();
    DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.SHORT);
    DateFormat dfDate = DateFormat.getDateInstance(DateFormat.SHORT);
    dfTime.setTimeZone(tz);
    dfDate.setTimeZone(tz);
    String strDate = dfDate.format(d);
    String strTime = dfTime.format(d);
    return strTime + " " + strDate;
  }

  /**
   * Same as the one-argument version but in the supplied zone rather than the default.
   */
  public static String toTimeDateString(Date d, TimeZone tz) {
    DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.SHORT);
    DateFormat dfDate = DateFormat.getDateInstance(DateFormat.SHORT);
    dfTime.setTimeZone(tz);
    dfDate.setTimeZone(tz);
    String strDate = dfDate.format(d);
    String strTime = dfTime.format(d);
    return strTime + " " + strDate;
  }

  public static String toTimeDateString(long time) {
    return toTimeDateString(new Date(time));
  }

	/**
	 * Relies on the fixed "EEE MMM dd HH:mm:ss zzz yyyy" layout of Date.toString, where the fourth
	 * token is the time in the default zone.
	 */
	public static String toTimeString(Date d) {
		StringTokenizer st = new StringTokenizer(d.toString());
		st.nextToken();		// day of week
		st.nextToken();		// month
		st.nextToken();		// day of month
		return st.nextToken();	// time
	}

  public static String toDetailedTimeString(Date d) {
    return DETAILED_TIME_FORMATTER.format(d);
  }

	/**
	 * The k pattern letter numbers hours 1 to 24, so midnight prints as 24.
	 */
	private static DateFormat DETAILED_TIME_FORMATTER = new SimpleDateFormat ("k:mm:ss.SSS");

	/**
	 * Calendar.add moves by calendar days in the default zone, so the wall-clock time is kept
	 * across a daylight-saving change, unlike getDaysFrom, which adds fixed 24-hour blocks.
	 */
	public static Date addDays(Date start, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		cal.add(Calendar.DAY_OF_YEAR, days);
		return cal.getTime();
	}

	/**
	 * Calendar.add clamps the day of month, so Feb 29 plus one year gives Feb 28.
	 */
	public static Date addYears(Date start, int years) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		cal.add(Calendar.YEAR, years);
		return cal.getTime();
	}

	/**
	 * Counts day boundaries rather than elapsed time. Each instant is cut to whole hours, then to
	 * whole days since the epoch in UTC, and the two day numbers are subtracted. 23:00 UTC and
	 * 01:00 UTC the next day are therefore one day apart, and the result is negative when dLater
	 * precedes dSooner.
	 */
	public static long getDays(Date dSooner, Date dLater) {
		long lTimeSooner = dSooner.getTime();
		long lTimeLater = dLater.getTime();
		long lHoursSooner, lDaysSooner;
		long lHoursLater, lDaysLater;

		lHoursSooner = lTimeSooner / (long) MILLISPERHOUR;
		lDaysSooner = lHoursSooner / 24L;
		lHoursLater = lTimeLater / (long) MILLISPERHOUR;
		lDaysLater = lHoursLater / 24L;

		return lDaysLater - lDaysSooner;
	}

  /**
   * Reads the year, Calendar month and day of month in the default zone and combines them with
   * integer-only arithmetic whose divisions truncate.
   */
  public static int getJulianDay(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);

    int Y = calendar.get(Calendar.YEAR);
    int M = calendar.get(Calendar.MONTH) + 1;
    int D = calendar.get(Calendar.DAY_OF_MONTH);

    return D-32075+1461*(Y+4800+(M-14)/12)/4+367*(M-2-(M-14)/12*12)/12-3*((Y+4900+(M-14)/12)/100)/4;
  }

/*
*  Writes a duration given in nanoseconds to the writer, scaled to s, ms, \u03BCs or ns
*  and right-aligned to four digits.
*/

  public static void writeMeasuredNanoTime(long time, PrintWriter out) {
    // Picks the coarsest unit in which the truncated value is at least 10, so 12345678 ns prints
    // as "  12ms" and 9 ms stays in microseconds as "9000μs". The "s " unit carries a trailing
    // space to match the two-character width of the others.
    String unit = "ns";
    if (TimeUnit.NANOSECONDS.toSeconds(time) >= 10) {
      time =  TimeUnit.NANOSECONDS.toSeconds(time);
      unit = "s ";
    } else if (TimeUnit.NANOSECONDS.toMillis(time) >= 10) {
      time =  TimeUnit.NANOSECONDS.toMillis(time);
      unit = "ms";
    } else if (TimeUnit.NANOSECONDS.toMicros(time) >= 10) {
      time =  TimeUnit.NANOSECONDS.toMicros(time);
      unit = "\u03BCs";
    }
    String sTime = Long.toString(time);
    // Left-pads to four characters; longer numbers are printed in full.
    int spacing = 4 - sTime.length();

    while (spacing-- > 0) {
      out.print(' ');
    }
    out.print(sTime); out.print(unit);
  }

  public static Date getDaysFromNow(long days) {
    // Adds fixed 24-hour days in long arithmetic, ignoring daylight-saving shifts; negative days
    // move back in time.
    return new Date(System.currentTimeMillis() + (days) * 24 * 60 * 60 * 1000);
  }

  public static Date getDaysFrom(Date d, long days) {
    return new Date(d.getTime() + (days) * 24 * 60 * 60 * 1000);
  }

  /**
   * Midnight at the start of the day in the default zone; a null date is not handled here, unlike
   * in getEndOfDay.
   */
  public static Date getStartOfDay(Date date) {
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTime();
  }

  /**
   * Last millisecond of the same calendar day in the default zone; returns null for null input.
   */
  public static Date getEndOfDay(Date date) {
    if (date == null) return null;
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    c.set(Calendar.HOUR_OF_DAY, 23);
    c.set(Calendar.MINUTE, 59);
    c.set(Calendar.SECOND, 59);
    c.set(Calendar.MILLISECOND, 999);
    return c.getTime();
  }

  /**
   * Returns true if the two dates referred to the same day
   */
  public static boolean isSameDay(Date date1, Date date2) {
    // True when date1 falls within date2's day in the default zone, with both ends inclusive.
    long time = date1.getTime();
    if (time >= getStartOfDay(date2).getTime() &&
        time <= getEndOfDay(date2).getTime()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Uses the getDays count from now. True when the date is 1 to plus_days-1 days ahead, or when
   * days_left is below minus_days. With plus_days 30 and minus_days 0, a date 10 days ahead or any
   * past day gives true, while today or 30 days ahead gives false.
   */
  public static boolean isWithinDays(Date date, int plus_days, int minus_days) {
    long days_left = getDays(new Date(), date);
    if (days_left > 0 && days_left < plus_days) {
      return true;
    } else if (days_left < minus_days) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Uses the same day count as isWithinDays. Inside the window it reports the remaining days, and
   * for a past day it reports how many days ago as a positive number. For today, or a date at
   * least plus_days ahead, it shows the expiration formatted by formatter.
   */
  public static String getExpirationText(Date expiration, int plus_days, DateFormat formatter) {
    long days_left = getDays(new Date(), expiration);

    if (days_left > 0 && days_left < plus_days) {
      return TextFactory.getText("expires_in_NN_days", days_left);
    } else if (days_left < 0) {
      return TextFactory.getText("expired_NN_days_ago", -days_left);
    } else {
      return TextFactory.getText("expires_XXX", formatter.format(expiration));
    }
  }

  /**
   * Both bounds are exclusive; the upper one allows an hour of clock difference.
   */
  public static boolean isValidCreationDateForLoadTesterObject(long timestamp) {
    // date must be later than Jan 1 Y2K and not more than an hour in the future
    if (JAN_1_Y2K < timestamp && timestamp < System.currentTimeMillis() + 1000L * 60 * 60) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Lower bound, in epoch milliseconds, that isValidCreationDateForLoadTesterObject compares
   * timestamps against.
   */
  private final static long JAN_1_Y2K = Math.round(9.46728E11);
}

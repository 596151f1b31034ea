/*
 * Turns raw numbers into display strings: byte sizes and byte rates scaled by powers of 1024, bit
 * rates scaled by powers of 1000, percentages, integers and fixed-decimal values. Each public
 * method hands its value to one of a few shared static formatters. For sizes and rates it picks
 * the largest unit whose scaled value is at least 1, then appends a separator and a unit suffix
 * looked up through TextFactory. All formatters and suffixes are built once during class
 * initialization, in declaration order, with the leading-zero choice read from SHOW_LEADING_ZEROS
 * at that moment.
 */
package com.aldelix.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtil {

	/**
	 * Read only while the class initializes, to choose formatter patterns and minimum integer
	 * digits; assigning it afterwards changes no formatter.
	 */
	public static boolean SHOW_LEADING_ZEROS = true;

	/**
	 * Rounds half-even to one decimal with grouping, e.g. 1234.56f gives 1,234.6 under an English
	 * default locale.
	 */
	public static String formatOneDecimal(float number) {
		return TENTHS_FORMATTER.format(number);
	}

	/**
	 * Always three decimals and no grouping, e.g. 2.5f gives 2.500.
	 */
	public static String formatThreeDecimalPlain(float number) {
		return THOUSANDTHS_FORMATTER.format(number);
	}

	/**
	 * Uses a plain space between value and unit, unlike the transfer-speed methods, which default
	 * to a non-breaking space.
	 */
	public static String formatBytes(float number) {
		return formatBytes(number, " ");
	}

	/**
	 * Each level divides by 1024 and the first level reaching 1 wins, so 1536 gives 1.5 with the
	 * kilobyte suffix and 1048576 gives 1.0 with the megabyte suffix; values below 1024, including
	 * zero and negatives, fall to the bytes branch.
	 */
	public static String formatBytes(double number, String separator) {
		double kilobytes = number / KILO;
		double megabytes = kilobytes / KILO;
		double gigabytes = megabytes / KILO;
		if (gigabytes >= 1) {
			return new StringBuilder(TENTHS_FORMATTER.format(gigabytes)).append(separator).append(NumberUtil.GBYTES_SUFFIX).toString();
		} else if (megabytes >= 1) {
			return new StringBuilder(TENTHS_FORMATTER.format(megabytes)).append(separator).append(NumberUtil.MBYTES_SUFFIX).toString();
		} else if (kilobytes >= 1) {
			return new StringBuilder(TENTHS_FORMATTER.format(kilobytes)).append(separator).append(NumberUtil.kBYTES_SUFFIX).toString();
		} else {
			// Below one kilobyte the byte count is rounded to a whole number, e.g. 512.6 gives
			// 513.
			return new StringBuilder(INTEGER_FORMATTER.format(number)).append(separator).append(NumberUtil.BYTES_SUFFIX).toString();
		}
	}

	public static String formatBytesNoDecimal(float number) {
		return formatBytesNoDecimal(number, " ");
	}

	/**
	 * Same unit choice as formatBytes, but every branch rounds to a whole number with half-even
	 * rounding, so 1536 bytes (1.5 kB) and 2560 bytes (2.5 kB) both show as 2.
	 */
	public static String formatBytesNoDecimal(float number, String separator) {
		float kilobytes = number / KILO;
		float megabytes = kilobytes / KILO;
		float gigabytes = megabytes / KILO;
		StringBuffer buffer = new StringBuffer();
		if (gigabytes >= 1) {
			buffer.append(INTEGER_FORMATTER.format(gigabytes));
			buffer.append(separator);
			buffer.append(NumberUtil.GBYTES_SUFFIX);
		} else if (megabytes >= 1) {
			buffer.append(INTEGER_FORMATTER.format(megabytes));
			buffer.append(separator);
			buffer.append(NumberUtil.MBYTES_SUFFIX);
		} else if (kilobytes >= 1) {
			buffer.append(INTEGER_FORMATTER.format(kilobytes));
			buffer.append(separator);
			buffer.append(NumberUtil.kBYTES_SUFFIX);
		} else {
			buffer.append(INTEGER_FORMATTER.format(number));
			buffer.append(separator);
			buffer.append(NumberUtil.BYTES_SUFFIX);
		}
		return buffer.toString();
	}

	public static String formatBytesTransferSpeed(float number) {
		return formatBytesTransferSpeed(number, new StringBuffer()).toString();
	}

	/**
	 * Appends into the caller's buffer and returns that same buffer, so several values can be
	 * chained; the non-breaking space keeps number and unit on one line.
	 */
	public static StringBuffer formatBytesTransferSpeed(float number, StringBuffer buffer) {
		return formatBytesTransferSpeed(number, buffer, "\u00A0");
	}

	/**
	 * Scales by 1024 like formatBytes, but the sub-kilobyte branch keeps one decimal, e.g. 512
	 * gives 512.0 with the bytes-per-second suffix.
	 */
	public static StringBuffer formatBytesTransferSpeed(float number, StringBuffer buffer, String separator) {
		float kilobytes = number / KILO;
		float megabytes = kilobytes / KILO;
		float gigabytes = megabytes / KILO;
		if (gigabytes >= 1) {
			buffer.append(TENTHS_FORMATTER.format(gigabytes));
			buffer.append(separator);
			buffer.append(NumberUtil.GBytesPS_SUFFIX);
		} else if (megabytes >= 1) {
			buffer.append(TENTHS_FORMATTER.format(megabytes));
			buffer.append(separator);
			buffer.append(NumberUtil.MBytesPS_SUFFIX);
		} else if (kilobytes >= 1) {
			buffer.append(TENTHS_FORMATTER.format(kilobytes));
			buffer.append(separator);
			buffer.append(NumberUtil.KBytesPS_SUFFIX);
		} else {
			buffer.append(TENTHS_FORMATTER.format(number));
			buffer.append(separator);
			buffer.append(NumberUtil.BytesPS_SUFFIX);
		}
		return buffer;
	}

	/**
	 * Expects a value already in kilobytes per second and only formats it; no scaling or unit
	 * choice happens.
	 */
	public static String formatKBytesPerSec(float number) {
		return new StringBuilder(TENTHS_FORMATTER.format(number)).append("\u00A0").append(NumberUtil.KBytesPS_SUFFIX).toString();
	}

	public static String formatBitsTransferSpeed(float number) {
		return formatBitsTransferSpeed(number, new StringBuffer()).toString();
	}

	public static StringBuffer formatBitsTransferSpeed(float number, StringBuffer buffer) {
		return formatBitsTransferSpeed(number, buffer, "\u00A0");
	}

	/**
	 * Bit rates use decimal steps of 1000, not 1024: 1500000 is at least BITS_PER_MEGABIT, so it
	 * prints 1.5 with the megabit suffix.
	 */
	public static StringBuffer formatBitsTransferSpeed(float number, StringBuffer buffer, String separator) {
		if (number >= BITS_PER_GIGABIT) {
			buffer.append(TENTHS_FORMATTER.format(number / BITS_PER_GIGABIT));
			buffer.append(separator);
			buffer.append(GbitsPS_SUFFIX);
		} else if (number >= BITS_PER_MEGABIT) {
			buffer.append(TENTHS_FORMATTER.format(number / BITS_PER_MEGABIT));
			buffer.append(separator);
			buffer.append(MbitsPS_SUFFIX);
		} else if (number >= BITS_PER_KILOBIT) {
			buffer.append(TENTHS_FORMATTER.format(number / BITS_PER_KILOBIT));
			buffer.append(separator);
			buffer.append(KbitsPS_SUFFIX);
		} else {
			buffer.append(TENTHS_FORMATTER.format(number));
			buffer.append(separator);
			buffer.append(bitsPS_SUFFIX);
		}
		return buffer;
	}

	public static String formatKBitsPerSec(float number) {
		return new StringBuilder(TENTHS_FORMATTER.format(number)).append("\u00A0").append(NumberUtil.KbitsPS_SUFFIX).toString();
	}

	/**
	 * Multiplies by 8 and keeps the kilo prefix, e.g. 12.5 gives 100.0 with the kilobit suffix.
	 */
	public static String formatKBytesPerSecAsKBitsPerSec(float number) {
		return new StringBuilder(TENTHS_FORMATTER.format(BITS_PER_BYTE * number)).append("\u00A0")
				.append(NumberUtil.KbitsPS_SUFFIX).toString();
	}

	public static String formatInteger(long number) {
		return INTEGER_FORMATTER.format(number);
	}

	/**
	 * Takes a whole percentage, e.g. 45 becomes 0.45 and prints as 45.0%.
	 */
	public static String formatIntegerAsPercent(int number) {
		return PERCENT_FORMATTER.format(number / 100.0);
	}

	/**
	 * Expects a fraction, not a percentage: 0.4567 prints as 45.7%.
	 */
	public static String formatFractionAsPercent(double number) {
		return PERCENT_FORMATTER.format(number);
	}
	
	/**
	 * Rounds to a whole percent, e.g. 0.456 prints as 46%.
	 */
	public static String formatFractionAsPercentNoDecimalDigit(double number) {
		return PERCENT_FORMATTER_0_DECIMAL.format(number);
	}

	/**
	 * Each percent formatter is its own instance so its fraction-digit settings stay separate; the
	 * static blocks after these fields run in textual order, after SHOW_LEADING_ZEROS has been
	 * set.
	 */
	private static NumberFormat PERCENT_FORMATTER_0_DECIMAL = NumberFormat.getPercentInstance(Locale.getDefault());
	static {
		PERCENT_FORMATTER_0_DECIMAL.setMaximumFractionDigits(0);
		PERCENT_FORMATTER_0_DECIMAL.setMinimumFractionDigits(0);
		PERCENT_FORMATTER_0_DECIMAL.setMinimumIntegerDigits(1);
	}
	private static NumberFormat PERCENT_FORMATTER_1_DECIMAL = NumberFormat.getPercentInstance(Locale.getDefault());
	static {
		PERCENT_FORMATTER_1_DECIMAL.setMaximumFractionDigits(1);
		PERCENT_FORMATTER_1_DECIMAL.setMinimumFractionDigits(1);
		if (SHOW_LEADING_ZEROS) {
			PERCENT_FORMATTER_1_DECIMAL.setMinimumIntegerDigits(1);
		} else {
			PERCENT_FORMATTER_1_DECIMAL.setMinimumIntegerDigits(0);
		}
	}
	/**
	 * Up to one decimal with a trailing zero dropped: 0.5 prints 50% and 0.125 prints 12.5%.
	 */
	private static NumberFormat PERCENT_FORMATTER_1_DECIMAL_OPT = NumberFormat.getPercentInstance(Locale.getDefault());
	static {
		PERCENT_FORMATTER_1_DECIMAL_OPT.setMaximumFractionDigits(1);
		PERCENT_FORMATTER_1_DECIMAL_OPT.setMinimumFractionDigits(0);
		if (SHOW_LEADING_ZEROS) {
			PERCENT_FORMATTER_1_DECIMAL_OPT.setMinimumIntegerDigits(1);
		} else {
			PERCENT_FORMATTER_1_DECIMAL_OPT.setMinimumIntegerDigits(0);
		}
	}
	private static NumberFormat PERCENT_FORMATTER_2_DECIMAL = NumberFormat.getPercentInstance(Locale.getDefault());
	static {
		PERCENT_FORMATTER_2_DECIMAL.setMaximumFractionDigits(2);
		PERCENT_FORMATTER_2_DECIMAL.setMinimumFractionDigits(2);
		if (SHOW_LEADING_ZEROS) {
			PERCENT_FORMATTER_2_DECIMAL.setMinimumIntegerDigits(1);
		} else {
			PERCENT_FORMATTER_2_DECIMAL.setMinimumIntegerDigits(0);
		}
	}

	public static String formatFractionAsPercent1DecimalDigit(double number) {
		return PERCENT_FORMATTER_1_DECIMAL.format(number);
	}

	public static String formatFractionAsPercent1DecimalDigitOptional(double number) {
		return PERCENT_FORMATTER_1_DECIMAL_OPT.format(number);
	}

	public static String formatFractionAsPercent2DecimalDigit(double number) {
		return PERCENT_FORMATTER_2_DECIMAL.format(number);
	}

	public static String formatInteger(Number number) {
		return INTEGER_FORMATTER.format(number);
	}

	/**
	 * Suffixes are resolved once through TextFactory's default bundle when this class initializes,
	 * so they follow the default locale of that moment; a missing key yields TextFactory's
	 * bracketed placeholder, such as (NumberUtil.Gbytes){}, instead of failing.
	 */
	private static final String GBYTES_SUFFIX = TextFactory.getText("NumberUtil.Gbytes");
	private static final String MBYTES_SUFFIX = TextFactory.getText("NumberUtil.Mbytes");
	private static final String kBYTES_SUFFIX = TextFactory.getText("NumberUtil.kbytes");
	private static final String BYTES_SUFFIX = TextFactory.getText("NumberUtil.bytes");
	private static final String GBytesPS_SUFFIX = TextFactory.getText("NumberUtil.GBps_abbrev");
	private static final String MBytesPS_SUFFIX = TextFactory.getText("NumberUtil.MBps_abbrev");
	private static final String KBytesPS_SUFFIX = TextFactory.getText("NumberUtil.kBps_abbrev");
	private static final String BytesPS_SUFFIX = TextFactory.getText("NumberUtil.Bps_abbrev");
	public static final String GbitsPS_SUFFIX = TextFactory.getText("NumberUtil.Gbps_abbrev");
	public static final String MbitsPS_SUFFIX = TextFactory.getText("NumberUtil.Mbps_abbrev");
	public static final String KbitsPS_SUFFIX = TextFactory.getText("NumberUtil.kbps_abbrev");
	public static final String bitsPS_SUFFIX = TextFactory.getText("NumberUtil.bps_abbrev");

	/**
	 * Byte units use binary steps of 1024, while the bit units below use decimal steps of 1000.
	 */
	private static final float KILO = 1024;
	private static final float BITS_PER_BYTE = 8;
	private static final float BITS_PER_KILOBIT = 1000;
	private static final float BITS_PER_MEGABIT = BITS_PER_KILOBIT * BITS_PER_KILOBIT;
	private static final float BITS_PER_GIGABIT = BITS_PER_MEGABIT * BITS_PER_KILOBIT;
	/**
	 * These four stay null until the static block below runs, which happens only after the suffix
	 * and constant fields above it are initialized.
	 */
	private static NumberFormat INTEGER_FORMATTER;
	private static NumberFormat PERCENT_FORMATTER;
	private static DecimalFormat THOUSANDTHS_FORMATTER;
	private static DecimalFormat TENTHS_FORMATTER;

	static {
		// With leading zeros the patterns force a 0 before the decimal point (0.5 prints 0.5);
		// otherwise the pattern lets it vanish (0.5 prints .5).
		if (SHOW_LEADING_ZEROS) {
			INTEGER_FORMATTER = NumberFormat.getIntegerInstance(Locale.getDefault());
			INTEGER_FORMATTER.setMinimumIntegerDigits(1);

			PERCENT_FORMATTER = NumberFormat.getPercentInstance(Locale.getDefault());
			PERCENT_FORMATTER.setMinimumIntegerDigits(1);
			PERCENT_FORMATTER.setMaximumFractionDigits(1);
			PERCENT_FORMATTER.setMinimumFractionDigits(1);

			THOUSANDTHS_FORMATTER = new DecimalFormat("0.000");
			TENTHS_FORMATTER = new DecimalFormat("#,##0.0");
		} else {
			INTEGER_FORMATTER = NumberFormat.getIntegerInstance(Locale.getDefault());
			INTEGER_FORMATTER.setMinimumIntegerDigits(0);

			PERCENT_FORMATTER = NumberFormat.getPercentInstance(Locale.getDefault());
			PERCENT_FORMATTER.setMinimumIntegerDigits(0);
			PERCENT_FORMATTER.setMaximumFractionDigits(1);
			PERCENT_FORMATTER.setMinimumFractionDigits(1);

			THOUSANDTHS_FORMATTER = new DecimalFormat("#.000");
			TENTHS_FORMATTER = new DecimalFormat("#,###.0");
		}
	}

	/**
	 * Divides by DateUtil.MILLISPERSECOND and shows the quotient with THOUSANDTHS_FORMATTER's
	 * three decimals.
	 */
	public static String formatDurationMillisAsSeconds(long duration) {
		return THOUSANDTHS_FORMATTER.format(duration / DateUtil.MILLISPERSECOND);
	}

}

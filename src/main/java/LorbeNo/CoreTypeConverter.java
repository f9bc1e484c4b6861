/*
 * Converts strings to typed Java values chosen by java.sql.Types codes, and formats typed values
 * back to strings, under per-instance settings for locale, date and time formats, GMT handling,
 * scale and null replacement. A static default instance is built once; fromServerProperties and
 * fromClientProperties copy it and then apply connection properties through the setters.
 * convertValue sends each type code to a private parse helper, and date and time text goes through
 * a chain of parsers that are tried in turn until one succeeds. formatValue first picks a pattern
 * from the value's kind and then formats by runtime type. All settings are mutable fields, so each
 * call uses whatever the setters last stored.
 */
package LorbeNo;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Clob;
import java.sql.Time;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.time.LocalDateTime;
import java.util.Locale;
import java.util.UUID;

/**
 * Instances come only from the static default, copy(), clone() and the two factories, because the
 * constructor is private.
 */
public class CoreTypeConverter
{

	//<editor-fold defaultstate="collapsed" desc="Enums">
	public enum DateSource
	{
		Client,
		Server,
		Other
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Fields">
	public static CoreTypeConverter defaultInstance = null;
	private boolean reportsGmtTime = false;
	private boolean convertDateTimeToGmt = false;
	private String[] dateFormats = new String[0];
	private String[] timeFormats = new String[0];
	private boolean preferNetDateFormat;
	private boolean preferNetTimeFormat;
	private String dateTimeFormat;
	private String dateFormat;
	private String timeFormat;
	private Locale locale;
	private boolean replaceInvalidDatesWithNull = false;
	private boolean replaceInvalidTypesWithNull = false;
	/**
	 * Read from SettingsHolder.current each time an instance is constructed, copies included,
	 * because copy() does not carry this field over.
	 */
	private boolean useGmtForDates = SettingsHolder.current.getBoolean(PropertyKey.UseGMTForDates, false);
	private boolean useTimeZoneForTime = true;
	private boolean checkNumericDateRanges;
	private String binaryDataFormat;
	private static Locale defaultLocale = Locale.US;
	private DateSource dateSource;
	/**
	 * Boxed; formatValue unboxes it when the value is a Boolean, so it must stay non-null.
	 */
	private Boolean booleanAsBit = false;
	private boolean useLocaleForNumbers;
	/**
	 * Number of fraction-of-second digits kept on timestamps; parseDateValue truncates
	 * milliseconds only for 0 to 2.
	 */
	private int timeScale;
	/**
	 * Negative means unset; getBaseDateMillis replaces it with the default base date on first use.
	 */
	private long baseDateMillis = -1;
	/**
	 * Derived by setDateFormats: 0 means no numeric format, 1 means TIMETICKS and 2 means
	 * UNIXMILIS; parseDateTime tries numeric parsing only when it is non-zero.
	 */
	private int numericDateFormat = 0;
	private boolean useRsbTime;
	private boolean suppressScale = false;
	private boolean appendZeroSuffix = true;
	/**
	 * Passed to CoreTime.parse when useRsbTime selects CoreTime results for TIME values.
	 */
	private CoreTime.TimeZoneInfo timeZone;
	private CoreCalendar calendar;
	/**
	 * Shared by reference between copies, so parseDecimal clones it before changing any of its
	 * settings.
	 */
	private DecimalFormat decimalFormat;
	/**
	 * The pattern the one-argument formatValue uses for LocalDateTime values.
	 */
	private String isoDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Constructors">
	private CoreTypeConverter()
	{
		// locale and decimalFormat stay null here; the static initializer fills them for the
		// default instance, and copy() fills them for copies.
		timeZone = CoreTime.createTimeZoneInfo();
		dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";

		// Binary text decoding mode for parseBinary: BASE64, HEXTEXT or anything else for raw
		// ISO-8859-1 bytes.
		binaryDataFormat = SettingsHolder.current.getString(PropertyKey.BinaryDataFormat, "BASE64");
		timeScale = 3;
		dateSource = DateSource.Other;
	}

	/**
	 * Copies the default and overrides settings from connection properties, marking the values as
	 * coming from the server.
	 */
	public static CoreTypeConverter fromServerProperties(ConnectionProperties props)
	{
		CoreTypeConverter converter = defaultInstance.copy();
		converter.setUseGmtForDates(props.getBoolean(PropertyKey.UseGMTForDates, false));
		converter.setUseTimeZoneForTime(props.getBoolean(PropertyKey.UseTimeZoneForTime, true));
		// Keys given as plain strings go through getBooleanOrDefault or getIntOrDefault, which
		// return the default when the property is missing or not convertible.
		converter.setConvertDateTimeToGmt(getBooleanOrDefault(props, "convertdatetimetogmt", false));
		converter.setReportsGmtTime(props.getBoolean(PropertyKey.ReportsGMTTime, true));
		// preferredDateFormats may return null; setDateFormats accepts null and then leaves
		// numericDateFormat at 0.
		converter.setDateFormats(preferredDateFormats(props));
		converter.setTimeFormats(preferredTimeFormats(props));
		converter.setPreferNetDateFormat(props.getBoolean(PropertyKey.PreferNETDateFormat, true));
		converter.setPreferNetTimeFormat(props.getBoolean(PropertyKey.PreferNETTimeFormat, true));
		converter.setDateFormat("yyyy-MM-dd");
		converter.setIsoDateTimeFormat(props.getString(PropertyKey.SourceLocalDatetimeStringFormat, "yyyy-MM-dd'T'HH:mm:ss.SSS"));
		converter.setReplaceInvalidDatesWithNull(getBooleanOrDefault(props, "replaceinvaliddateswithnull", false));
		converter.setReplaceInvalidTypesWithNull(getBooleanOrDefault(props, "ReplaceInvalidTypesWithNull", false));
		converter.setDateSource(DateSource.Server);
		converter.setTimeScale(getIntOrDefault(props, "defaulttimestampscale", 3));
		// A missing or unparsable EmptyDateValue becomes -1, so getBaseDateMillis later falls back
		// to the default base date.
		converter.setBaseDate(StringUtils.valueOrDefault(props.getProperty("EmptyDateValue"), null));
		converter.setUseRsbTime(props.getBoolean(PropertyKey.UseRSBTime, false));
		converter.setCheckNumericDateRanges(props.getBoolean(PropertyKey.CheckNumericDateRanges, true));
		converter.setAppendZeroSuffix(getBooleanOrDefault(props, "AppendZeroSuffixToDecimal", true));
		// A fresh TimeZoneInfo replaces the one shared by copy(); its ignoreTimeZone flag mirrors
		// useTimeZoneForTime, so this must run after that flag is set above.
		CoreTime.TimeZoneInfo tzi = CoreTime.createTimeZoneInfo();
		tzi.ignoreTimeZone = !converter.useTimeZoneForTime;
		converter.setTimeZone(tzi);
		return converter;
	}

	/**
	 * Copies the default and applies the client-side output formats, falling back to built-in
	 * patterns when a property is empty.
	 */
	public static CoreTypeConverter fromClientProperties(ConnectionProperties props)
	{
		CoreTypeConverter converter = defaultInstance.copy();
		converter.setUseGmtForDates(props.getBoolean(PropertyKey.UseGMTForDates, false));

		// reportsGmtTime and convertDateTimeToGmt are both read from the same key, so they are
		// always equal on client converters.
		converter.setReportsGmtTime(getBooleanOrDefault(props, "convertdatetimetogmt", false));
		converter.setConvertDateTimeToGmt(getBooleanOrDefault(props, "convertdatetimetogmt", false));
		String dateTimeFormat = props.getProperty("DateTimeStringFormat");
		if(StringUtils.isNullOrEmpty(dateTimeFormat))
		{
			dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
		}
		converter.setDateTimeFormat(dateTimeFormat);
		String dateFormat = props.getProperty("DateStringFormat");
		if(StringUtils.isNullOrEmpty(dateFormat))
		{
			dateFormat = "yyyy-MM-dd";
		}
		converter.setDateFormat(dateFormat);
		String timeFormat = props.getProperty("TimeStringFormat");
		if(StringUtils.isNullOrEmpty(timeFormat))
		{
			timeFormat = "HH:mm:ss.fff";
		}
		converter.setTimeFormat(timeFormat);
		// Empty format lists leave numericDateFormat at 0, so client TIME values never take the
		// numeric ticks or millis path.
		converter.setDateFormats(new String[0]);
		converter.setPreferNetDateFormat(props.getBoolean(PropertyKey.PreferNETDateFormat, true));
		converter.setTimeFormats(new String[0]);
		converter.setPreferNetTimeFormat(props.getBoolean(PropertyKey.PreferNETTimeFormat, true));
		converter.setDateSource(DateSource.Client);
		converter.setBooleanAsBit(getBooleanOrDefault(props, "BooleanAsBit", false));
		converter.setTimeScale(3);
		converter.setUseRsbTime(props.getBoolean(PropertyKey.UseRSBTime, false));
		// When this key is true, formatValue prints BigDecimal with the US default locale instead
		// of the converter's own locale.
		converter.setUseLocaleForNumbers(getBooleanOrDefault(props, "invariantdecimalstring", false));
		converter.setAppendZeroSuffix(getBooleanOrDefault(props, "AppendZeroSuffixToDecimal", true));
		return converter;

	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Core: Intialization/Cleanup">
	static
	{
		// Static initialization runs before any static method of the class, so both factories
		// always find a non-null defaultInstance here.
		defaultInstance = new CoreTypeConverter();
		defaultInstance.locale = defaultLocale;
		// The cast holds because the US locale yields a DecimalFormat.
		defaultInstance.decimalFormat = (DecimalFormat)DecimalFormat.getInstance(defaultInstance.locale);
	}

	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="Core: Public Accessors">
	public CoreTypeConverter copy()
	{
		// Starts from the constructor defaults and carries over only the fields assigned below;
		// dateFormat, timeFormat, the preferNet flags, useRsbTime, timeScale, isoDateTimeFormat
		// and the others keep their initial values. The arrays, timeZone and decimalFormat are
		// assigned by reference, so the copy and its source share those objects.
		CoreTypeConverter converter = new CoreTypeConverter();
		converter.reportsGmtTime = this.reportsGmtTime;
		converter.useTimeZoneForTime = this.useTimeZoneForTime;
		converter.timeZone = this.timeZone;
		converter.convertDateTimeToGmt = this.convertDateTimeToGmt;
		converter.dateFormats = this.dateFormats;
		converter.timeFormats = this.timeFormats;
		converter.locale = this.locale;
		converter.replaceInvalidDatesWithNull = this.replaceInvalidDatesWithNull;
		converter.replaceInvalidTypesWithNull = this.replaceInvalidTypesWithNull;
		converter.dateTimeFormat = this.dateTimeFormat;
		converter.binaryDataFormat = this.binaryDataFormat;
		converter.dateSource = this.dateSource;
		converter.booleanAsBit = this.booleanAsBit;
		converter.baseDateMillis = this.baseDateMillis;
		converter.numericDateFormat = this.numericDateFormat;
		converter.decimalFormat = this.decimalFormat;
		return converter;
	}

	public void setUseGmtForDates(boolean value)
	{
		useGmtForDates = value;
	}

	public void setUseTimeZoneForTime(boolean value)
	{
		useTimeZoneForTime = value;
	}

	public void setReportsGmtTime(boolean value)
	{
		reportsGmtTime = value;
	}

	public void setConvertDateTimeToGmt(boolean value)
	{
		convertDateTimeToGmt = value;
	}

	public void setReplaceInvalidDatesWithNull(boolean value)
	{
		replaceInvalidDatesWithNull = value;
	}

	public void setUseRsbTime(boolean useRsbTime)
	{
		this.useRsbTime = useRsbTime;
	}

	public void setCheckNumericDateRanges(boolean checkNumericDateRanges)
	{
		this.checkNumericDateRanges = checkNumericDateRanges;
	}

	public void setTimeZone(CoreTime.TimeZoneInfo timeZone)
	{
		this.timeZone = timeZone;
	}

	public void setReplaceInvalidTypesWithNull(boolean replaceInvalidTypesWithNull)
	{
		this.replaceInvalidTypesWithNull = replaceInvalidTypesWithNull;
	}

	/**
	 * Scans the list for the markers TIMETICKS (giving 1) and UNIXMILIS (giving 2), and the first
	 * marker found wins. For example, a list holding a pattern and then UNIXMILIS gives 2.
	 */
	public void setDateFormats(String[] dateFormats)
	{
		this.dateFormats = dateFormats;
		// Reset first so that a list without a marker clears any earlier numeric mode.
		numericDateFormat = 0;
		if(dateFormats != null)
		{
			for(int i = 0; i < dateFormats.length; i++)
			{
				if("TIMETICKS".equals(dateFormats[i]))
				{
					numericDateFormat = 1;
					break;
				}
				else if("UNIXMILIS".equals(dateFormats[i]))
				{
					numericDateFormat = 2;
					break;
				}
			}
		}
	}

	public void setPreferNetDateFormat(boolean preferNetDateFormat)
	{
		this.preferNetDateFormat = preferNetDateFormat;
	}

	public void setTimeFormats(String[] timeFormats)
	{
		this.timeFormats = timeFormats;
	}

	public void setPreferNetTimeFormat(boolean preferNetTimeFormat)
	{
		this.preferNetTimeFormat = preferNetTimeFormat;
	}

	public void setDateTimeFormat(String format)
	{
		this.dateTimeFormat = format;
	}

	public void setIsoDateTimeFormat(String isoDateTimeFormat)
	{
		this.isoDateTimeFormat = isoDateTimeFormat;
	}

	public void setDateFormat(String dateFormat)
	{
		this.dateFormat = dateFormat;
	}

	public void setTimeFormat(String timeFormat)
	{
		this.timeFormat = timeFormat;
	}

	//'Valid values: 0 to 3
	public void setTimeScale(int scale)
	{
		// Not range-checked; a value outside 0 to 2 leaves the milliseconds untouched in
		// parseDateValue.
		timeScale = scale;
	}

	//'Set custom base date for TimeTicks and UnixMilis service numeric date formats
	public void setBaseDate(String baseDate)
	{
		// parseBaseDate returns -1 for empty or unparsable text, which getBaseDateMillis treats as
		// unset.
		baseDateMillis = parseBaseDate(baseDate);
	}

	public void setDateSource(DateSource dateSource)
	{
		this.dateSource = dateSource;
	}

	/**
	 * Rebuilds decimalFormat so that number parsing stays paired with the new locale.
	 */
	public void setLocale(Locale locale)
	{
		this.locale = locale;
		this.decimalFormat = (DecimalFormat)DecimalFormat.getInstance(this.locale);
	}

	public void setCalendar(CoreCalendar cldr)
	{
		this.calendar = cldr;
	}

	public void setBooleanAsBit(Boolean booleanAsBit)
	{
		this.booleanAsBit = booleanAsBit;
	}

	public void setUseLocaleForNumbers(boolean useLocaleForNumbers)
	{
		this.useLocaleForNumbers = useLocaleForNumbers;
	}

	public void setSuppressScale(boolean suppressScale)
	{
		this.suppressScale = suppressScale;
	}

	public void setAppendZeroSuffix(boolean appendZeroSuffix)
	{
		this.appendZeroSuffix = appendZeroSuffix;
	}

	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="Core: Public Methods">
	public Object convertValue(String val, int dbType, int scale) throws ODataException
	{
		// Uses reportsGmtTime as the GMT flag for TIMESTAMP values.
		return convertValue(val, dbType, scale, reportsGmtTime);
	}

	public Object convertValue(String val, int dbType, int scale, boolean isGMTDate) throws ODataException
	{
		// Character types return the input unchanged before the null check, so null and "" pass
		// through as they are.
		if(dbType == Types.VARCHAR || dbType == Types.CHAR)
		{
			return val;
		}
		// An empty string becomes null only when replaceInvalidTypesWithNull is set; otherwise it
		// reaches the helpers, most of which map it to zero or null.
		if((val == null) || (replaceInvalidTypesWithNull && "".equals(val)))
		{
			return null;
		}
		else
		{
			try
			{
				switch(dbType)
				{
					case Types.BOOLEAN : //'Boolean
						return parseBoolean(val);
					// clearTime is true, so the result is marked date-only (kind 1) and is never
					// truncated by timeScale.
					case Types.DATE : //'SmartDate, date only
						try
						{
							return parseDateValue(val, false, this.dateFormats, true);
						}
						catch(ODataException enf)
						{
							throw new ODataException("", ExceptionFactory.format("Error parsing date value [{0}].", new Object[]{val, enf}));
						}
					// Returns a CoreTime when useRsbTime is set and a SmartDate of kind 2
					// otherwise; the time format list is passed in.
					case Types.TIME : //'SmartDate or CoreTime, time only
						return parseDateTime(val, this.timeFormats);
					case Types.TIMESTAMP : //'SmartDate, date and time
						try
						{
							// Timestamps keep their time part and use the caller's GMT flag; the
							// GMT conversion below runs only on a non-null result.
							Object result = parseDateValue(val, isGMTDate, this.dateFormats, false);
							if(convertDateTimeToGmt && result != null)
							{
								result = ((SmartDate)result).toGmt();
							}
							return result;
						}
						catch(ODataException enf)
						{
							throw new ODataException("", ExceptionFactory.format("Error parsing date value [{0}].", new Object[]{val}), enf);
						}
					case Types.DECIMAL : //'BigDecimal
					case Types.NUMERIC :
						return parseDecimal(val, scale);
					case Types.DOUBLE : //'double
						return parseDouble(val, scale);
					case Types.INTEGER : //'integer
						return parseInt(val);
					case Types.BIGINT : //'long
						return parseLong(val);
					case Types.TINYINT : //'byte
						return parseByte(val);
					case Types.SMALLINT : //'short
						return parseShort(val);
					case Types.FLOAT : //'float
						return parseFloat(val, scale);
					case Types.BINARY:
					case Types.VARBINARY:
					case Types.LONGVARBINARY:
					case Types.BLOB:
						return parseBinary(val);
					case Types.NULL:
						return null;
					case 66647: //'custom UUID type
						return parseUuid(val);
					case 132183: //-- LocalDateTime
						return parseLocalDateTime(val);
					// For an unknown type code, replaceInvalidDatesWithNull decides between null
					// and the raw text.
					default:
						if(replaceInvalidDatesWithNull)
						{
							return null;
						}
						else
						{
							return val;
						}
				}
			}
			catch(Exception ex)
			{
				if(replaceInvalidTypesWithNull)
				{
					return null;
				}
				else
				{
					if(ex instanceof ODataException)
					{
						throw (ODataException)ex;
					}
					else
					{
						throw new ODataException("CoreTypeConverter", StringUtils.asString(ex), ex);
					}
				}
			}
		}
	}

	public String formatValue(Object val)
	{
		// Chooses the pattern from the value: kind 1 takes dateFormat and kind 2 takes timeFormat,
		// CoreTime takes timeFormat and LocalDateTime takes isoDateTimeFormat. Each falls back to
		// dateTimeFormat when its own pattern is empty.
		String format = dateTimeFormat;
		if(val instanceof SmartDate)
		{
			int valKind = ((SmartDate)val).getKind();
			if(valKind == 1)
			{
				if(!StringUtils.isNullOrEmpty(dateFormat))
				{
					format = dateFormat;
				}
			}
			else if(valKind == 2)
			{
				if(!StringUtils.isNullOrEmpty(timeFormat))
				{
					format = timeFormat;
				}
			}
		}
		else if(val instanceof CoreTime)
		{
			if(!StringUtils.isNullOrEmpty(timeFormat))
			{
				format = timeFormat;
			}
		}
		else if(val instanceof LocalDateTime)
		{
			if(!StringUtils.isNullOrEmpty(isoDateTimeFormat))
			{
				format = isoDateTimeFormat;
			}
		}
		return formatValue(val, format);
	}

	public String formatValue(Object val, String format)
	{
		if(val == null)
		{
			return null;
		}
		if(val instanceof BigDecimal)
		{
			// A scale above 255 goes to engineering notation instead of plain digits.
			if(((BigDecimal)val).scale() > 255)
			{
				return ((BigDecimal)val).toEngineeringString();
			}
			NumberFormat fmt = NumberFormat.getInstance(useLocaleForNumbers ? defaultLocale : locale);
			// Lifts NumberFormat's default limit of three fraction digits so that no digits are
			// rounded away.
			fmt.setMaximumFractionDigits(Integer.MAX_VALUE);
			// Grouping is off, so 1234.5 prints without a thousands separator.
			fmt.setGroupingUsed(false);
			// A minimum equal to the scale keeps trailing zeros: 1.50 with scale 2 prints as
			// "1.50" and not "1.5".
			if(!suppressScale && appendZeroSuffix)
			{
				fmt.setMinimumFractionDigits(((BigDecimal)val).scale());
			}
			return fmt.format(val);
		}
		else if(val instanceof java.lang.Float || val instanceof java.lang.Double)
		{
			// Doubles and floats always use the converter's locale and have no minimum fraction
			// digits, so 2.0 prints as "2".
			NumberFormat fmt = NumberFormat.getInstance(locale);
			fmt.setMaximumFractionDigits(Integer.MAX_VALUE);
			fmt.setGroupingUsed(false);
			return fmt.format(val);
		}
		else if(val instanceof SmartDate)
		{
			final SmartDate smartDateVal = (SmartDate)val;
			// Only full date-time values (kind 0) are shifted to GMT; date-only and time-only
			// values format as they are.
			if(convertDateTimeToGmt && smartDateVal.getKind() == 0)
			{
				SmartDate newDate = smartDateVal.toGmt();
				// strip trailing zone letters and append a fixed UTC offset instead
				int idx = -1;
				// Walks back over the run of trailing Z or z letters, leaving idx at its start;
				// with the pattern ending in "zzz", the zone letters are dropped and "+00:00" is
				// appended to the result.
				for(int i = format.length() - 1; i >= 0; i--)
				{
					char c = format.charAt(i);
					if(!(c == 'Z' || c == 'z'))
					{
						break;
					}
					idx = i;
				}
				String val1 = newDate.formatLocalized(idx > -1 ? format.substring(0, idx) : format, false, locale);
				return idx != -1 ? val1 + "+00:00" : val1;
			}
			else
			{
				return smartDateVal.formatLocalized(format, false, locale);
			}
		}
		else if(val instanceof CoreTime)
		{
			return ((CoreTime)val).toString();
		}
		else if(val instanceof LocalDateTime)
		{
			return LocalDateTimeFormatter.format((LocalDateTime)val, format, locale);
		}
		else if(val instanceof Clob)
		{
			final Clob clob = (Clob)val;
			StringBuffer sb = new StringBuffer();
			char[] ch = new char[255];
			Reader reader = null;
			try
			{
				// Reads in chunks of 255 characters; if reading fails, the empty catch lets
				// control fall through to val.toString() at the end of the method.
				reader = clob.getCharacterStream();
				int noOfCharsToRead = -1;
				while((noOfCharsToRead = reader.read(ch)) != -1)
				{
					sb.append(ch, 0, noOfCharsToRead);
				}
				return sb.toString();
			}
			catch(Exception e)
			{

			}
			finally
			{
				try
				{
					if(reader != null)
					{
						// Close errors are ignored so that they cannot replace the text already
						// read.
						reader.close();
					}
				}
				catch(IOException e)
				{
				}
			}
		}
		else if((val instanceof Boolean) && booleanAsBit)
		{
			// Without booleanAsBit, a Boolean falls through to toString and prints as "true" or
			// "false".
			return ((Boolean)val) ? "1" : "0";
		}
		else if(val instanceof byte[])
		{
			return StringUtils.bytesToString((byte[])val);
		}
		return val.toString();
	}

	public SmartDate parseDate(String val) throws ODataException
	{
		if(StringUtils.isNullOrEmpty(val))
		{
			return null;
		}
		try
		{
			SmartDate date;
			try
			{
				// The time part is cut off first; a trimmed result shorter than 6 characters is
				// treated as a bad cut, and the untrimmed text is parsed instead.
				String trimmed = trimDateString(val);
				if(trimmed.length() < 6)
				{
					throw new Exception("Trimmed date is invalid, try parsing without being trimmed in the catch block");
				}
				date = parseDateValue(trimmed, false, dateFormats, true);
			}
			catch(Exception enf)
			{
				date = parseDateValue(val, false, dateFormats, true);
			}
			// Rebuilds the value from year, month and day alone, so any parsed time of day is
			// dropped.
			return new SmartDate(date.getYear(), date.getMonth(), date.getDayOfMonth());
		}
		catch(Exception enf)
		{
			throw ExceptionFactory.create("CoreTypeConverter", "Error convert '{0}' value to Date. Details: {1}", new Object[]{val, StringUtils.asString(enf)});
		}
	}

	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="Core: Private Methods">

	//<editor-fold defaultstate="collapsed" desc="Public Services">

	//Helper method 
	private static boolean getBooleanOrDefault(PropertySource props, String key, boolean defaultValue)
	{
		try
		{
			// Any conversion failure yields the default instead of an error.
			return StringUtils.toBoolean(props.getProperty(key), defaultValue);
		}
		catch(ODataException e)
		{
			return defaultValue;
		}
	}

	private static String[] preferredDateFormats(ConnectionProperties props)
	{
		// Values given by the user come first, then those from PropertyKey, joined by ';' with no
		// doubled separator. An empty result returns null, which setDateFormats accepts.
		String[] strDBVal = props.getStringArray(PropertyKey.PreferredDateFormats, new String[0]);
		String strUserVal = props.getProperty("PreferredDateFormats");
		StringBuilder buff = new StringBuilder();
		buff.append(strUserVal != null ? strUserVal : "");
		for(String tmpStr : strDBVal)
		{
			if(buff.length() > 0 && buff.charAt(buff.length() - 1) != ';')
			{
				buff.append(";");
			}
			buff.append(tmpStr);
		}
		return buff.length() == 0 ? null : StringUtils.split(buff.toString(), true, ";");
	}

	private static String[] preferredTimeFormats(ConnectionProperties props)
	{
		// Built the same way as the date list: user text first, then the PropertyKey values, and
		// null when both are empty.
		String[] strDBVal = props.getStringArray(PropertyKey.PreferredTimeFormats, new String[0]);
		String strUserVal = props.getProperty("PreferredTimeFormats");
		StringBuilder buff = new StringBuilder();
		buff.append(strUserVal != null ? strUserVal : "");
		for(String tmpStr : strDBVal)
		{
			if(buff.length() > 0 && buff.charAt(buff.length() - 1) != ';')
			{
				buff.append(";");
			}
			buff.append(tmpStr);
		}
		return buff.length() == 0 ? null : StringUtils.split(buff.toString(), true, ";");
	}

	private static int getIntOrDefault(PropertySource props, String key, int defaultValue)
	{
		try
		{
			return StringUtils.toInt(props.getProperty(key), defaultValue);
		}
		catch(ODataException e)
		{
			return defaultValue;
		}
	}

	private static String trimDateString(String val)
	{
		// Scans backwards and cuts before a 'T', or before a space once two colons lie to its
		// right. If neither is found, it cuts at the leftmost space. A date written with spaces,
		// such as a month word followed by day and year, is cut to just the month word, which
		// parseDate's length check then rejects.
		val = val.trim();
		int i = val.length() - 1;
		int colonCount = 0;
		int lastSpacePos = -1;
		char c;

		for(; i >= 0; i--)
		{
			c = val.charAt(i);
			if(c == 'T')
			{
				break;
			}

			if(c == ':')
			{
				colonCount++;
			}
			else if(Character.isSpaceChar(c))
			{
				if(colonCount == 2)
				{
					break;
				}
				lastSpacePos = i;
			}
		}
		if(i == -1 && lastSpacePos != -1)
		{
			i = lastSpacePos;
		}
		// A cut at index 0 would leave nothing, so the whole string is returned instead.
		if(i > 0)
		{
			return val.substring(0, i);
		}
		return val;
	}

	private int parseInt(String val) throws ODataException
	{
		if(val == null || val.equals(""))
		{
			return 0;
		}
		try
		{
			// Other locales go straight to the locale-aware parser; the US locale first tries the
			// plain JDK parse and falls back only when that fails.
			if(!locale.equals(defaultLocale))
			{
				return StringUtils.parseInt(val, 0, locale);
			}
			else
			{
				try
				{
					return Integer.parseInt(val);
				}
				catch(Exception ex)
				{
					return StringUtils.parseInt(val, 0, locale);
				}
			}
		}
		catch(ODataException ex)
		{
			// "true" and "false" map to 1 and 0 only after numeric parsing has failed.
			if(StringUtils.equalsIgnoreCase(val, "true"))
			{
				return 1;
			}
			else if(StringUtils.equalsIgnoreCase(val, "false"))
			{
				return 0;
			}
			throw ex;
		}
	}

	private long parseLong(String val) throws ODataException
	{
		if(val == null || val.equals(""))
		{
			return 0;
		}
		try
		{
			if(!locale.equals(defaultLocale))
			{
				return StringUtils.parseLong(val, 0L, locale);
			}
			else
			{
				try
				{
					return Long.parseLong(val);
				}
				catch(Exception ex)
				{
					try
					{
						// For integers outside the long range, BigInteger.longValue keeps the low
						// 64 bits: 9223372036854775808 becomes Long.MIN_VALUE.
						return new BigInteger(val).longValue();
					}
					catch(Exception ex2)
					{
						return StringUtils.parseLong(val, 0L, locale);
					}
				}
			}
		}
		catch(ODataException ex)
		{
			if(StringUtils.equalsIgnoreCase(val, "true"))
			{
				return 1;
			}
			else if(StringUtils.equalsIgnoreCase(val, "false"))
			{
				return 0;
			}
			throw ex;
		}
	}

	private boolean parseBoolean(String val) throws ODataException
	{
		return StringUtils.toBoolean(val, false);
	}

	private BigDecimal parseDecimal(String val, int scale) throws ODataException
	{
		if(val != null)
		{
			// Trimmed and upper-cased so that surrounding spaces and a lower-case exponent "e" do
			// not stop DecimalFormat early.
			val = val.trim();
		}

		if(val == null || val.equals(""))
		{
			return BigDecimal.ZERO;
		}
		else
		{
			val = val.toUpperCase();

			// A copy: the converters the factories build share one DecimalFormat.
			DecimalFormat fmt = (DecimalFormat)decimalFormat.clone();
			fmt.setMaximumFractionDigits(Integer.MAX_VALUE);
			fmt.setParseBigDecimal(true);
			BigDecimal dval = null;
			ParsePosition pos = new ParsePosition(0);

			try
			{
				dval = (BigDecimal)fmt.parse(val, pos);
				if(pos.getIndex() != val.length())
				{
					// The first parse must consume the whole string. If it stops early, "E+" is
					// rewritten to "E" and the text is parsed again, which must consume it all too.
					// The input is already upper-cased, so "1e+3" becomes "1E3".
					val = val.replace("E+", "E");
					pos = new ParsePosition(0);
					dval = (BigDecimal)fmt.parse(val, pos);
					if(pos.getIndex() != val.length())
						throw new ParseException(val, pos.getIndex());
				}
			}
			catch(Exception ex)
			{
				// val has already been upper-cased here; equalsIgnoreCase still matches TRUE and
				// FALSE.
				if(StringUtils.equalsIgnoreCase(val, "true"))
				{
					dval = new BigDecimal(1);
				}
				else if(StringUtils.equalsIgnoreCase(val, "false"))
				{
					dval = new BigDecimal(0);
				}
				else
				{
					throw ExceptionFactory.create("ParseException", "Error parsing decimal value [{0}].", new Object[]{val});
				}
			}
			// A negative scale keeps the parsed value. A larger requested scale pads with zeros
			// only when appendZeroSuffix is set, so "1.5" with scale 3 becomes 1.500 or stays 1.5.
			// A smaller scale rounds half-even, so "2.345" with scale 2 gives 2.34.
			if(scale > -1 && dval != null)
			{
				if(scale > dval.scale())
				{
					if(appendZeroSuffix)
					{
						return dval.setScale(scale, RoundingMode.HALF_EVEN);
					}

				}
				else
				{
					return dval.setScale(scale, RoundingMode.HALF_EVEN);
				}
			}
			return dval;
		}
	}

	private double parseDouble(String val, int scale) throws ODataException
	{
		if(val == null || val.equals(""))
		{
			return 0.0;
		}
		try
		{
			double dval;
			if(locale.equals(defaultLocale))
			{
				dval = StringUtils.toDouble(val, 0.0);
			}
			else
			{
				dval = StringUtils.parseDouble(val, 0.0, locale);
			}
			if(scale <= 0)
			{
				return dval;
			}
			else
			{
				// Going through Double.toString avoids the binary expansion of the double, so
				// 2.345 with scale 2 rounds half-up to 2.35 and not to 2.34.
				BigDecimal bd = new BigDecimal(Double.toString(dval));
				bd = bd.setScale(scale, RoundingMode.HALF_UP);
				return bd.doubleValue();
			}
		}
		catch(ODataException ex)
		{
			if(StringUtils.equalsIgnoreCase(val, "true"))
			{
				return 1.0;
			}
			else if(StringUtils.equalsIgnoreCase(val, "false"))
			{
				return 0.0;
			}
			throw ex;
		}
	}

	private float parseFloat(String val, int scale) throws ODataException
	{
		if(val == null || val.equals(""))
		{
			return 0;
		}
		try
		{
			float dval;
			if(locale.equals(defaultLocale))
			{
				dval = StringUtils.toFloat(val, 0.0F);
			}
			else
			{
				dval = StringUtils.parseFloat(val, 0.0F, locale);
			}
			if(scale <= 0)
			{
				return dval;
			}
			else
			{
				// Same rounding as parseDouble, but it goes through Float.toString.
				BigDecimal bd = new BigDecimal(Float.toString(dval));
				bd = bd.setScale(scale, RoundingMode.HALF_UP);
				return bd.floatValue();
			}
		}
		catch(ODataException ex)
		{
			if(StringUtils.equalsIgnoreCase(val, "true"))
			{
				return 1.0F;
			}
			else if(StringUtils.equalsIgnoreCase(val, "false"))
			{
				return 0.0F;
			}
			throw ex;
		}
	}

	private short parseShort(String val) throws ODataException
	{
		if(val == null || val.equals(""))
		{
			return 0;
		}
		try
		{
			// Same order as parseInt: locale parser for other locales, and the JDK parse first for
			// the US locale.
			if(!locale.equals(defaultLocale))
			{
				return StringUtils.parseShort(val, (short)0, locale);
			}
			else
			{
				try
				{
					return Short.parseShort(val);
				}
				catch(Exception ex2)
				{
					return StringUtils.parseShort(val, (short)0, locale);
				}
			}
		}
		catch(ODataException ex)
		{
			if(StringUtils.equalsIgnoreCase(val, "true"))
			{
				return 1;
			}
			else if(StringUtils.equalsIgnoreCase(val, "false"))
			{
				return 0;
			}
			throw ex;
		}
	}

	private byte parseByte(String val) throws ODataException
	{
		if(val == null || val.equals(""))
		{
			return 0;
		}
		else
		{
			// Failures from the locale parser propagate to convertValue's handler, with no mapping
			// of true or false.
			if(!locale.equals(defaultLocale))
			{
				return StringUtils.parseByte(val, (byte)0, locale);
			}

			try
			{
				return Byte.parseByte(val);
			}
			catch(Exception ex2)
			{
				return StringUtils.parseByte(val, (byte)0, locale);
			}
		}
	}

	private SmartDate parseDateValue(String val, boolean gmt, String[] formats, boolean clearTime) throws ODataException
	{
		if(val == null || val.equals(""))
		{
			return null;
		}

		SmartDate date = null;

		try
		{
			// Any failure of the format-based parse falls back to ParsedDateTime.
			date = parseDateInternal(val, gmt, formats, clearTime);
		}
		catch(Exception ex)
		{
			ParsedDateTime parsedDate = ParsedDateTime.parse(val);
			date = new SmartDate(parsedDate.getDateTime());
		}
		// Kind 1 marks a date-only value and kind 0 a full date-time; formatValue uses the kind to
		// choose its pattern.
		if(clearTime)
		{
			date.setKind(1);
		}
		else
		{
			date.setKind(0);
		}
		// truncate milliseconds to the configured number of fraction digits
		if(!clearTime && timeScale > -1 && timeScale < 3)
		{
			// With timeScale 1 and 456 ms, 10^(3-1) = 100 and 456 % 100 = 56, so 56 ms are
			// removed, leaving 400; with timeScale 0, all milliseconds are removed.
			date.addMilliseconds(0 - date.getMillisecond() % (int)Math.pow(10, 3 - timeScale));
		}
		return date;
	}

	private Object parseDateTime(String val, String[] dateFormats) throws ODataException
	{
		if(val == null || val.equals(""))
		{
			return null;
		}

		// The parsers below are tried in order, and each failure is swallowed so that the next can
		// try; only when all fail is an error thrown. convertValue passes the time format list as
		// dateFormats.
		if(this.useRsbTime)
		{
			CoreTime time = null;

			if(numericDateFormat != 0)
			{
				try
				{
					time = parseTimeValue(val, numericDateFormat);
				}
				catch(Exception ex)
				{
				}
			}
			if(time == null)
			{
				try
				{
					time = CoreTime.parse(val, timeZone);
				}
				catch(Exception ex)
				{
				}
			}
			if(time == null)
			{
				try
				{
					time = parseDurationTime(val);
				}
				catch(Exception ex)
				{
				}
			}
			if(time == null)
			{
				try
				{
					time = parseDateTimeInternal(val, dateFormats);
				}
				catch(Exception ex)
				{
				}
			}
			if(time == null)
			{
				throw ExceptionFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{val});
			}
			return time;

		}
		else
		{
			// This path does not use the format list; it tries numeric ticks or millis, then the
			// colon-separated time parser, then an ISO duration, and tags the result as kind 2.
			SmartDate date = null;

			if(numericDateFormat != 0)
			{
				try
				{
					date = parseTimeTicks(val, getBaseDateMillis(), numericDateFormat);
				}
				catch(Exception ex)
				{
				}
			}
			if(date == null)
			{
				try
				{
					date = parseTimeString(val, getBaseDateMillis(), useTimeZoneForTime);
				}
				catch(Exception ex)
				{
				}
			}
			if(date == null)
			{
				try
				{
					date = parseDurationDate(val, getBaseDateMillis());
				}
				catch(Exception ex)
				{
				}
			}
			if(date == null)
			{
				throw ExceptionFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{val});
			}

			date.setKind(2);
			return date;
		}
	}

	private byte[] parseBinary(String val) throws ODataException
	{
		if(val == null)
		{
			return null;
		}

		// Mode names are compared case-insensitively; any unrecognised mode keeps each character
		// as one ISO-8859-1 byte.
		if(StringUtils.equalsIgnoreCase("BASE64", binaryDataFormat))
		{
			return StringUtils.decodeBase64(val);
		}
		else if(StringUtils.equalsIgnoreCase("HEXTEXT", binaryDataFormat))
		{
			return StringUtils.hexToBytes(StringUtils.getBytes(val, "ISO-8859-1"));
		}
		else
		{
			return StringUtils.getBytes(val, "ISO-8859-1");
		}
	}

	public UUID parseUuid(String val) throws Exception
	{
		// Malformed text throws IllegalArgumentException, which convertValue either wraps or turns
		// into null.
		return UUID.fromString(val);
	}

	public LocalDateTime parseLocalDateTime(String val) throws Exception
	{
		// Parsed with the date format list and the converter's locale.
		return LocalDateTimeFormatter.parse(val, this.dateFormats, locale);
	}
	//</editor-fold>    
	//<editor-fold defaultstate="collapsed" desc="Helpers">

	private SmartDate parseDateInternal(String val, boolean gmt, String[] dateFormats, boolean isDate) throws ODataException
	{
		SmartDate date = null;
		SmartDate formats = SmartDate.getDefaultInstance();
		

		// Timestamp text of at most 10 characters with no colon, that is a date without a time, is
		// read as GMT when useGmtForDates is set and the source is Client or Other.
		if(!isDate && this.useGmtForDates && (this.dateSource == DateSource.Client || this.dateSource == DateSource.Other) && !StringUtils.isNullOrEmpty(val) && val.length() <= 10 && val.indexOf(':') == -1)
		{
			gmt = true;
		}

		try
		{
			// Failures here are swallowed so that the auto-locale parse below can try; errors from
			// that parse reach parseDateValue, which then tries ParsedDateTime.
			date = formats.parseAnyOf(val, dateFormats, gmt, preferNetDateFormat, true, locale, isDate, checkNumericDateRanges);
		}
		catch(Exception ex)
		{
		}


		if(date == null)
		{
			date = formats.parseAutoLocale(val, gmt, locale);
		}
		return date;
	}

	private CoreTime parseDateTimeInternal(String val, String[] timeFormats) throws ODataException
	{
		// Tries the listed time formats first, then the locale-based automatic parse; only errors
		// from the second attempt propagate.
		CoreTime time = null;
		CoreTime formats = CoreTime.getDefaultInstance();

		try
		{
			time = formats.parseAnyOf(val, timeFormats, preferNetTimeFormat, true, locale);
		}
		catch(Exception ex)
		{
		}

		if(time == null)
		{
			time = formats.parseAutoLocale(val, locale);
		}

		return time;
	}

	public long getBaseDateMillis()
	{
		// The default is cached into the field on first use, so later calls return the same value.
		if(baseDateMillis >= 0)
		{
			return baseDateMillis;
		}
		//'Default
		baseDateMillis = SystemClock.defaultBaseDate;
		return baseDateMillis;
	}

	private static long parseBaseDate(String val)
	{
		if(StringUtils.isNullOrEmpty(val))
		{
			return -1;
		}
		try
		{
			// The base date text must match the pattern MMM/dd/yyyy; its ticks become the stored
			// base, and any parse error yields -1.
			return SmartDate.parseWithPattern(val, "MMM/dd/yyyy").getTicks();
		}
		catch(ODataException ex)
		{
		}
		return -1;
	}

	public static SmartDate parseTimeString(String val, long baseDate, boolean useTimeZone) throws ODataException
	{
		// Empty input gives midnight on the year-1 base date instead of an error.
		if(StringUtils.isNullOrEmpty(val))
		{
			return new SmartDate(1, 1, 1, 0, 0, 0, 0);
		}

		String s_hr, s_min, s_sec, s_msec, s_day, s_tz;

		int len = val.length();
		int partStart = 0;
		// A colon is required; its position ends the hour part, and text without one fails at
		// once.
		int hoursEnd = val.indexOf(':');
		if(hoursEnd == -1)
		{
			throw ExceptionFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{val});
		}
		int scanStart = hoursEnd + 1, minutesEnd;
		int dayEnd = val.indexOf('.'); //--Day separator
		// A '.' before the first colon separates a day count, as in "1.02:03"; one after it
		// belongs to the seconds fraction.
		if(dayEnd > hoursEnd)
		{
			dayEnd = -1;
		}

		minutesEnd = val.indexOf(':', scanStart);
		if(minutesEnd > -1) //--Found second colon
		{
			scanStart = minutesEnd + 1;
		}

		int secondsEnd = -1, fractionEnd = -1, i = scanStart, ch;
		// Reads digits and '.' after the last colon and stops at the first other character, which
		// starts the zone or am/pm suffix.
		while(i < len)
		{
			ch = val.charAt(i);
			if(ch == '.')
			{
				secondsEnd = i;
			}
			else if(ch == ' ' || (ch < '0' || ch > '9'))
			{
				break;
			}
			i++;
		}

		// Without a '.', the digit run ends the minutes when there is only one colon and the
		// seconds when there are two; with a '.', it ends the fraction.
		if(secondsEnd == -1)
		{
			if(minutesEnd == -1)
			{
				minutesEnd = i;
			}
			else
			{
				secondsEnd = i;
			}
		}
		else
		{
			fractionEnd = i;
		}

		for(; i < len; i++)
		{
			if(val.charAt(i) != ' ')
			{
				break;
			}
		}
		int sign = '+';
		if(i < len)
		{
			if(val.charAt(i) == '-')
			{
				sign = '-';
				i++;
			}
			else if(val.charAt(i) == '+')
			{
				i++;
			}
		}
		if(i < len)
		{
			s_tz = val.substring(i, len);
		}
		else
		{
			s_tz = null;
		}

		// A 'T' before the first colon skips a leading date, so only the time after it is read.
		int x = val.indexOf('T');
		if(x > 0 && x < hoursEnd)
		{
			partStart = x + 1;
		}
		s_min = s_sec = s_msec = null;
		if(dayEnd > 0) //--Day is specified
		{
			s_day = val.substring(partStart, dayEnd);
			partStart = dayEnd + 1;
		}
		else
		{
			s_day = null;
		}

		s_hr = val.substring(partStart, hoursEnd);
		partStart = hoursEnd + 1;
		if(minutesEnd > 0) //--Minute
		{
			s_min = val.substring(partStart, minutesEnd);
			partStart = minutesEnd + 1;
		}
		if(secondsEnd > 0) //--Second
		{
			s_sec = val.substring(partStart, secondsEnd);
			partStart = secondsEnd + 1;
		}
		if(fractionEnd > 0) //--Fraction of second, padded or clipped to 3 digits
		{
			// "5" becomes "500" ms and "12345" is clipped to "123".
			String fraction = val.substring(partStart, fractionEnd);
			char[] buf = new char[3];
			for(i = 0; i < 3; i++)
			{
				if(i < fraction.length())
				{
					buf[i] = fraction.charAt(i);
				}
				else
				{
					buf[i] = '0';
				}
			}
			s_msec = String.valueOf(buf);
		}
		try
		{
			// Days fold into hours: "1.02:03" gives 1 * 24 + 2 = 26 hours and 3 minutes.
			int hr = Integer.parseInt(s_day == null ? "0" : s_day) * 24 + Integer.parseInt(s_hr);
			int min = Integer.parseInt(s_min == null ? "0" : s_min);
			int sec = Integer.parseInt(s_sec == null ? "0" : s_sec);
			int msec = Integer.parseInt(s_msec == null ? "0" : s_msec);
			int tzHr = 0, tzMin = 0;


			SmartDate date = new SmartDate(1, 1, 1, hr, min, sec, msec);


			// The suffix is ignored unless useTimeZone is set. For "10:20 pm", the digit scan
			// stops at the space, the minutes end there, and "pm" adds 12 hours.
			if(useTimeZone && !StringUtils.isNullOrEmpty(s_tz))
			{
				if(StringUtils.equalsIgnoreCase("pm", s_tz))
				{
					date.addHours(12);
				}
				else if(!StringUtils.equalsIgnoreCase("am", s_tz))
				{
					if(StringUtils.equalsIgnoreCase("z", s_tz))
					{
						s_tz = "0000";
					}

					
					// Colons are removed and the result is padded on the right to 4 digits:
					// "+05:30" gives "0530", that is 5 hours and 30 minutes, and a '-' sign
					// negates both parts.
					String t = StringUtils.replace(s_tz, ":", "");
					
					if(t.length() <= 4)
					{
						char[] buf = new char[4];
						for(i = 0; i < 4; i++)
						{
							if(i < t.length())
							{
								buf[i] = t.charAt(i);
							}
							else
							{
								buf[i] = '0';
							}
						}

						t = String.valueOf(buf);
						tzHr = Integer.parseInt(t.substring(0, 2));
						tzMin = Integer.parseInt(t.substring(2, 4));
						if(sign == '-')
						{
							tzHr = -tzHr;
							tzMin = -tzMin;
						}
						date = date.addTimeOfDay(tzHr, tzMin, 0);
					}
					else
					{
						// A zone longer than 4 digits is rejected; the catch below wraps this
						// error like every other one.
						throw ExceptionFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{val});
					}
				}
			}
			return date;
		}
		catch(Exception ex)
		{
			throw new ODataException("", ExceptionFactory.format("Error parsing date value [{0}].", new Object[]{val}), ex);
		}
	}

	private static SmartDate parseTimeTicks(String val, long baseDate, int numericDateFormat) throws ODataException
	{
		long tmpTicks = 0;
		try
		{
			// Non-numeric text returns null so that parseDateTime moves on to the next parser.
			tmpTicks = Long.parseLong(val);
		}
		catch(NumberFormatException nfe)
		{
			return null;
		}

		if(1 == numericDateFormat)
		{
			SmartDate date = new SmartDate(1, 1, 1, 0, 0, 0);
			// TIMETICKS counts 10000 ticks per millisecond from the year-1 base: 36000000000 ticks
			// gives 3600000 ms, that is 01:00.
			tmpTicks /= 10000L;//ticks to milliseconds
			date.addMillisLong(tmpTicks);
			return date;
		}
		else if(2 == numericDateFormat)
		{
			// UNIXMILIS values are handed to SmartDate.fromUnixMillis.
			return SmartDate.fromUnixMillis(tmpTicks, true);
		}
		return null;
	}

	private static CoreTime parseTimeValue(String val, int numericDateFormat) throws ODataException
	{
		long tmpTicks = 0;
		try
		{
			tmpTicks = Long.parseLong(val);
		}
		catch(NumberFormatException nfe)
		{
			return null;
		}

		if(1 == numericDateFormat)
		{
			tmpTicks /= 10000L;//ticks to milliseconds
			// The milliseconds are split into clock parts: 45296789 ms gives 45296 s, that is 12
			// h, 34 min and 56 s, plus 789 ms. Hours are not wrapped at 24.
			return CoreTime.of((int)(tmpTicks / 1000L / 3600L), (int)(tmpTicks / 1000L % 3600L) / 60, (int)(tmpTicks / 1000L % 3600L) % 60, (int)(tmpTicks % 1000L));
		}
		else if(2 == numericDateFormat)
		{
			// UNIXMILIS goes through java.sql.Time built from the millisecond value.
			return CoreTime.fromSqlTime(new Time(tmpTicks));
		}
		return null;
	}

	private static SmartDate parseDurationDate(String val, long baseDate) throws ODataException
	{
		// Only the hour, minute, second and millisecond parts are used; sign, years, months and
		// days are dropped.
		int[] parts = parseDurationParts(val);

		int hr = parts[4];
		int min = parts[5];
		int sec = parts[6];
		int mSec = parts[7];
		return new SmartDate(1, 1, 1, hr, min, sec, mSec);
	}

	private static CoreTime parseDurationTime(String val) throws ODataException
	{
		int[] parts = parseDurationParts(val);
		return CoreTime.of(parts[4], parts[5], parts[6], parts[7]);
	}

	public static Locale parseLocale(String name) throws ODataException
	{
		// Empty names fall back to the JVM default locale.
		return parseLocale(name, java.util.Locale.getDefault());
	}

	public static Locale parseLocaleUs(String name) throws ODataException
	{
		// Empty names fall back to the US locale.
		return parseLocale(name, Locale.US);
	}

	private static Locale parseLocale(String name, Locale defaultLocale) throws ODataException
	{
		Locale locale = defaultLocale;

		if(!StringUtils.isNullOrEmpty(name))
		{
			// "Current" returns the JVM default locale whatever default the caller gave.
			if(name.equalsIgnoreCase("Current"))
			{
				return java.util.Locale.getDefault();
			}

			// Hyphens become underscores and the name is matched case-insensitively against each
			// available locale's toString, so "en-us" matches en_US; a name with no match throws.
			name = name.replace("-", "_");

			Locale[] locales = Locale.getAvailableLocales();
			for(Locale l : locales)
			{
				String str = l.toString();
				if(name.equalsIgnoreCase(str))
				{
					return l;
				}
			}
			throw ExceptionFactory.create("GetRealException", "The culture setting [{0}] is not supported.", new Object[]{name});
		}
		return locale;
	}

	// parses an ISO 8601 duration (PnYnMnDTnHnMnS) into sign, years, months, days, hours, minutes, seconds, milliseconds
	private static int[] parseDurationParts(String val) throws ODataException
	{
		if(StringUtils.isNullOrEmpty(val))
		{
			throw ExceptionFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{""});
		}
		else
		{
			String text = val.trim().toUpperCase();
			if(!(text.startsWith("P") || text.startsWith("-P")))
			{
				throw ExceptionFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{val});
			}
			boolean isTime = false;
			int sign = 0, yy = 0, mm = 0, dd = 0, hr = 0, min = 0, sec = 0, mSec = 0;
			StringBuilder temp = new StringBuilder();
			// Digits collect in temp until a designator letter consumes them. 'M' means months
			// before the 'T' and minutes after it, so "PT1H30M2.5S" gives 1 h, 30 min, 2 s and 500
			// ms. A designator with no digits before it throws NumberFormatException.
			for(char c : text.toCharArray())
			{
				switch(c)
				{
					case '-':
						// The sign flag is 1 for a leading '-' and 0 otherwise, and it is stored
						// in index 0 of the result.
						sign = 1;
						break;
					case 'P':
						break;
					case 'Y':
						yy = Integer.parseInt(temp.toString());
						temp.delete(0, temp.length());
						break;
					case 'M':
						if(!isTime)
						{
							mm = Integer.parseInt(temp.toString());
							temp.delete(0, temp.length());
						}
						else//'For time value
						{
							min = Integer.parseInt(temp.toString());
							temp.delete(0, temp.length());
						}
						break;
					case 'D':
						dd = Integer.parseInt(temp.toString());
						temp.delete(0, temp.length());
						break;
					case 'T':
						isTime = true;
						break;
					case 'H':
						hr = Integer.parseInt(temp.toString());
						temp.delete(0, temp.length());
						break;
					case 'S':
						String secondsText = temp.toString();
						int point = secondsText.indexOf(".");
						if(point > -1)
						{
							sec = Integer.parseInt(secondsText.substring(0, point));
							double fraction = Double.parseDouble("0" + secondsText.substring(point, secondsText.length()));
							mSec = (int)(fraction * 1000);
						}
						else
						{
							sec = Integer.parseInt(secondsText);
						}
						temp.delete(0, temp.length());
						break;
					default:
						temp.append(c);
				}
			}
			return new int[]
				{
					sign, yy, mm, dd, hr, min, sec, mSec
				};
		}
	}
	//</editor-fold>

	//</editor-fold>

	public static SmartDate createDate(int year, int month, int day)
	{
		SmartDate date = new SmartDate(year, month, day);
		// Kind 1 marks the value as date-only, the same kind parseDateValue assigns when clearTime
		// is set.
		date.setKind(1);
		return date;
	}

	public static SmartDate createDateTime(int hour, int minute, int second, int millisecond)
	{
		// The time of day on 0001-01-01; kind 2 marks a time value.
		SmartDate date = new SmartDate(1, 1, 1, hour, minute, second, millisecond);
		date.setKind(2);
		return date;
	}

	public static SmartDate fromLocalDateTime(LocalDateTime lDT)
	{
		// Whole milliseconds go to the constructor, and the rest of the nanoseconds is stored in
		// 100-nanosecond units: 123456789 ns gives 123 ms and a fraction of 4567. The kind is not
		// set here.
		SmartDate result = new SmartDate(lDT.getYear(), lDT.getMonthValue(), lDT.getDayOfMonth(), lDT.getHour(), lDT.getMinute(), lDT.getSecond(), lDT.getNano() / 1_000_000);
		result.setFraction((lDT.getNano() % 1_000_000) / 100);
		return result;
	}

	/**
	 * Delegates to copy(), so a clone carries over the same fields and shares the same objects;
	 * super.clone is never called.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}

}

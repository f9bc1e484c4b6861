package LorbeNo;

import java.util.Calendar;
import java.util.Locale;

/**
 * A time of day read from a TIME column; the hours pass 24 when the text counts whole days.
 */
public class CoreTime
{
	/**
	 * How a zone offset in time text is read: dropped when ignoreTimeZone is set, otherwise the
	 * time is moved to the default zone.
	 */
	public static class TimeZoneInfo
	{
		public boolean ignoreTimeZone;
	}

	private static final CoreTime defaultInstance = new CoreTime(0, 0, 0, 0);
	private final int hour;
	private final int minute;
	private final int second;
	private final int millisecond;

	private CoreTime(int hour, int minute, int second, int millisecond)
	{
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.millisecond = millisecond;
	}

	public static TimeZoneInfo createTimeZoneInfo()
	{
		return new TimeZoneInfo();
	}

	/** Midnight; its parse methods serve any caller. */
	public static CoreTime getDefaultInstance()
	{
		return defaultInstance;
	}

	public static CoreTime of(int hour, int minute, int second, int millisecond)
	{
		return new CoreTime(hour, minute, second, millisecond);
	}

	/** The time of day of the value in the default zone. */
	public static CoreTime fromSqlTime(java.sql.Time time)
	{
		return timeOfDay(time);
	}

	/**
	 * Reads [d.]hh:mm[:ss[.fff]] with an optional offset or am/pm as
	 * CoreTypeConverter.parseTimeString does. An offset that moves the time before midnight
	 * gives that time on the day before.
	 */
	public static CoreTime parse(String text, TimeZoneInfo zone) throws ODataException
	{
		SmartDate date = CoreTypeConverter.parseTimeString(text, SystemClock.defaultBaseDate, !zone.ignoreTimeZone);
		long millis = date.difference(new SmartDate(1, 1, 1), 4);
		if (millis < 0)
		{
			millis += 86400000L;
		}
		return of((int)(millis / 3600000L), (int)(millis / 60000L % 60), (int)(millis / 1000L % 60), (int)(millis % 1000L));
	}

	/** The time of day of the first format that reads the whole text, else of SmartDate's own search. */
	public CoreTime parseAnyOf(String text, String[] formats, boolean convert, boolean exception, Locale locale) throws ODataException
	{
		return timeOfDay(SmartDate.getDefaultInstance().parseAnyOf(text, formats, false, convert, exception, locale, false, false).getJavaDate());
	}

	/** The time of day of the text read by SmartDate's search of known patterns. */
	public CoreTime parseAutoLocale(String text, Locale locale) throws ODataException
	{
		return timeOfDay(SmartDate.getDefaultInstance().parseAutoLocale(text, false, locale).getJavaDate());
	}

	private static CoreTime timeOfDay(java.util.Date date)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return of(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND));
	}

	/** hh:mm:ss.fff */
	@Override
	public String toString()
	{
		return String.format("%02d:%02d:%02d.%03d", hour, minute, second, millisecond);
	}
}

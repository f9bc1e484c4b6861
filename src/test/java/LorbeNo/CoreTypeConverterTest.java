/*
 * Tests CoreTypeConverter built from server or client ConnectionProperties. convertValue turns
 * column text into typed values chosen by a java.sql.Types code and a scale, formatValue writes
 * values back as text, and static helpers parse locales, dates and time strings. Settings are
 * passed as name/value pairs, and the JVM default zone is held at +02:00 for the whole class, so
 * every SmartDate is checked as its +02:00 wall clock. One test runs converters on four threads to
 * check that decimal parsing stays correct under concurrency.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs in a fixed +02:00 default zone, so that local and GMT values differ. */
class CoreTypeConverterTest
{
	/**
	 * The zone in force before the class ran, put back after all tests so later test classes are
	 * not left at +02:00.
	 */
	private static TimeZone saved;

	@BeforeAll
	static void fixZone()
	{
		saved = TimeZone.getDefault();
		// TimeZone.setDefault changes the default for the whole JVM, so any test running at the
		// same time in this JVM sees +02:00 too.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
	}

	@AfterAll
	static void restoreZone()
	{
		TimeZone.setDefault(saved);
	}

	private static ConnectionProperties props(String... pairs)
	{
		Map<String, String> map = new HashMap<String, String>();
		// Names and values alternate; an odd count of arguments throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < pairs.length; i += 2)
		{
			map.put(pairs[i], pairs[i + 1]);
		}
		return new ConnectionProperties(map, null);
	}

	private static CoreTypeConverter server(String... pairs)
	{
		return CoreTypeConverter.fromServerProperties(props(pairs));
	}

	private static CoreTypeConverter client(String... pairs)
	{
		return CoreTypeConverter.fromClientProperties(props(pairs));
	}

	/** A SmartDate's local wall clock. */
	private static String local(Object date)
	{
		return ((SmartDate)date).format("yyyy-MM-dd HH:mm:ss.fff");
	}

	@Test
	void serverConverterTypesColumnText() throws Exception
	{
		CoreTypeConverter c = server();
		// a server reports GMT by default
		SmartDate stamp = (SmartDate)c.convertValue("2024-03-05T14:07:09.987", Types.TIMESTAMP, 0);
		assertEquals("2024-03-05 16:07:09.987", local(stamp));
		assertEquals(0, stamp.getKind());
		// A DATE keeps its 10:00 unshifted, unlike the TIMESTAMP above.
		SmartDate date = (SmartDate)c.convertValue("2024-03-05 10:00", Types.DATE, 0);
		assertEquals("2024-03-05 10:00:00.000", local(date));
		assertEquals(1, date.getKind());
		// "1.02:30:15.5" is one day plus 2:30:15.5, so it lands on 0001-01-02, the day after base
		// date 0. With UseRSBTime the day is folded into the hours: 24 + 2 = 26.
		SmartDate time = (SmartDate)c.convertValue("1.02:30:15.5", Types.TIME, 0);
		assertEquals("0001-01-02 02:30:15.500", local(time));
		assertEquals(2, time.getKind());
		assertEquals("26:30:15.500", server("UseRSBTime", "true").convertValue("1.02:30:15.5", Types.TIME, 0).toString());
		// BigDecimal.equals also compares scale, so scale 2 must give 12.50 with its trailing
		// zero.
		assertEquals(new BigDecimal("12.50"), c.convertValue("12.50", Types.DECIMAL, 2));
		assertEquals(42, c.convertValue("42", Types.INTEGER, 0));
		// The text is one past Long.MAX_VALUE, and the asserted result is Long.MIN_VALUE, the
		// value it wraps to in 64-bit arithmetic.
		assertEquals(Long.MIN_VALUE, c.convertValue("9223372036854775808", Types.BIGINT, 0));
		assertEquals((short)-7, c.convertValue("-7", Types.SMALLINT, 0));
		assertEquals((byte)12, c.convertValue("12", Types.TINYINT, 0));
		// The scale also rounds a DOUBLE: 2.345 at scale 2 becomes 2.35.
		assertEquals(2.35, c.convertValue("2.345", Types.DOUBLE, 2));
		assertEquals(1.5f, c.convertValue("1.5", Types.FLOAT, 0));
		assertEquals(true, c.convertValue("TRUE", Types.BOOLEAN, 0));
		assertArrayEquals(new byte[]{1, 2, 3}, (byte[])c.convertValue("AQID", Types.BINARY, 0));
		assertEquals(UUID.fromString("123e4567-e89b-12d3-a456-426614174000"), c.convertValue("123e4567-e89b-12d3-a456-426614174000", 66647, 0));
		assertEquals("x", c.convertValue("x", Types.VARCHAR, 0));
		assertEquals(LocalDateTime.of(2024, 3, 5, 14, 7, 9), c.convertValue("2024-03-05T14:07:09", 132183, 0));
		// the last-resort parser reads ISO text with a zone id
		assertEquals("2024-03-05 15:07:09.000", local(c.convertValue("2024-03-05T14:07:09+01:00[Europe/Paris]", Types.TIMESTAMP, 0)));
		// In the line above, 14:07 at +01:00 is 13:07 GMT, which shows as 15:07 at +02:00. Text
		// that no parser reads throws, with the value in brackets in the message.
		ODataException e = assertThrows(ODataException.class, () -> c.convertValue("no date", Types.TIMESTAMP, 0));
		assertEquals("Error parsing date value [no date].", e.getMessage());
	}

	@Test
	void convertersParseDecimalsOnSeparateThreads() throws Exception
	{
		String[] values = {"1234.5", "98.765", "-0.001", "70000"};
		// A one-element array lets the lambdas count failures, and it is also the lock for the
		// increments, since ++ on an int is not atomic.
		int[] wrong = new int[1];
		Thread[] threads = new Thread[values.length];
		for (int t = 0; t < threads.length; t++)
		{
			String value = values[t];
			CoreTypeConverter c = server();
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 20000; i++)
				{
					try
					{
						// Each value keeps its own scale in BigDecimal.equals, so the converter
						// must return exactly the text's digits.
						if (!new BigDecimal(value).equals(c.convertValue(value, Types.DECIMAL, -1)))
							synchronized (wrong) { wrong[0]++; }
					}
					catch (Exception e)
					{
						// A thrown exception counts as a failure too, so a parse error fails the
						// test instead of ending the thread unnoticed.
						synchronized (wrong) { wrong[0]++; }
					}
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads)
			thread.join();
		// join waits for every thread, and it also makes their increments visible before the count
		// is read.
		assertEquals(0, wrong[0]);
	}

	@Test
	void formatValueWritesTextBack()
	{
		SmartDate stamp = new SmartDate(2024, 3, 5, 14, 7, 9, 987);
		assertEquals("1.50", server().formatValue(new BigDecimal("1.50")));
		assertEquals("2024-03-05", server().formatValue(CoreTypeConverter.createDate(2024, 3, 5)));
		// A server writes the local time with the default zone's offset, +02:00.
		assertEquals("2024-03-05T14:07:09.987+02:00", server().formatValue(stamp));
		// DateTimeStringFormat replaces the ISO form, so seconds and milliseconds left out of the
		// pattern are dropped.
		assertEquals("05/03/2024 14:07", client("DateTimeStringFormat", "dd/MM/yyyy HH:mm").formatValue(stamp));
		// convertdatetimetogmt moves 14:07 at +02:00 back to 12:07 and writes +00:00.
		assertEquals("2024-03-05T12:07:09.987+00:00", client("convertdatetimetogmt", "true").formatValue(stamp));
		CoreTypeConverter bits = client("BooleanAsBit", "true");
		assertEquals("1", bits.formatValue(true));
		assertEquals("0", bits.formatValue(false));
		assertEquals("true", client().formatValue(true));
		// A LocalDateTime has no zone, so no offset is written and the milliseconds are padded to
		// .000.
		assertEquals("2024-03-05T14:07:09.000", server().formatValue(LocalDateTime.of(2024, 3, 5, 14, 7, 9)));
	}

	@Test
	void parsesLocalesDatesAndTimeStrings() throws Exception
	{
		assertEquals(new Locale("en", "GB"), CoreTypeConverter.parseLocale("en-GB"));
		ODataException e = assertThrows(ODataException.class, () -> CoreTypeConverter.parseLocale("xx-YY"));
		// The message shows the tag with its hyphen turned into an underscore.
		assertEquals("The culture setting [xx_YY] is not supported.", e.getMessage());
		// parseDate drops the time of day: 14:07:09 becomes midnight.
		assertEquals("2024-03-05 00:00:00.000", local(server().parseDate("2024-03-05 14:07:09")));
		// 26:30:15.5 at -05:30 is 32:00:15.5 GMT, shown at +02:00
		assertEquals("0001-01-02 10:00:15.500", local(CoreTypeConverter.parseTimeString("1.02:30:15.5 -05:30", 0, true)));
		// With the flag true, "pm" adds twelve hours; with false the result is 02:15, as if the
		// suffix were not there.
		assertEquals("0001-01-01 14:15:00.000", local(CoreTypeConverter.parseTimeString("2:15 pm", 0, true)));
		assertEquals("0001-01-01 02:15:00.000", local(CoreTypeConverter.parseTimeString("2:15 pm", 0, false)));
		// Text with no colon is not read as a time.
		assertThrows(ODataException.class, () -> CoreTypeConverter.parseTimeString("1430", 0, true));
	}

	@Test
	void timeScaleAndGmtRules() throws Exception
	{
		String text = "2024-03-05T14:07:09.987";
		// The scale keeps that many fraction digits and truncates rather than rounds: scale 1
		// turns .987 into .900, 0 drops the fraction and 7 keeps all three digits.
		assertEquals("2024-03-05 16:07:09.900", local(server("defaulttimestampscale", "1").convertValue(text, Types.TIMESTAMP, 0)));
		assertEquals("2024-03-05 16:07:09.000", local(server("defaulttimestampscale", "0").convertValue(text, Types.TIMESTAMP, 0)));
		assertEquals("2024-03-05 16:07:09.987", local(server("defaulttimestampscale", "7").convertValue(text, Types.TIMESTAMP, 0)));
		// With ReportsGMTTime off, the text is taken as local time and is not shifted.
		assertEquals("2024-03-05 14:07:09.987", local(server("ReportsGMTTime", "false").convertValue(text, Types.TIMESTAMP, 0)));
		// convertdatetimetogmt gives the GMT wall clock
		assertEquals("2024-03-05 12:07:09.987", local(server("ReportsGMTTime", "false", "convertdatetimetogmt", "true").convertValue(text, Types.TIMESTAMP, 0)));
		// UseGMTForDates reads short date-only text as GMT for a client's TIMESTAMP, not for DATE nor on a server
		CoreTypeConverter c = client("UseGMTForDates", "true");
		// Midnight GMT on 2024-03-05 is 02:00 at +02:00.
		assertEquals("2024-03-05 02:00:00.000", local(c.convertValue("2024-03-05", Types.TIMESTAMP, 0)));
		assertEquals("2024-03-05 00:00:00.000", local(c.convertValue("2024-03-05", Types.DATE, 0)));
		assertEquals("2024-03-05 00:00:00.000", local(server("UseGMTForDates", "true", "ReportsGMTTime", "false").convertValue("2024-03-05", Types.TIMESTAMP, 0)));
	}

	@Test
	void numericAndDurationTimes() throws Exception
	{
		// With TIMETICKS, 36000000000 is one hour, so a tick is 100 ns (36,000,000,000 / 3,600 s =
		// 10,000,000 a second), counted from base date 0.
		assertEquals("0001-01-01 01:00:00.000", local(server("PreferredDateFormats", "TIMETICKS").convertValue("36000000000", Types.TIME, 0)));
		// 37234560000 ticks are 3,723.456 s, that is 1:02:03.456.
		assertEquals("01:02:03.456", server("PreferredDateFormats", "TIMETICKS", "UseRSBTime", "true").convertValue("37234560000", Types.TIME, 0).toString());
		// The formats are a semicolon list; UNIXMILIS reads 3723456 as milliseconds after
		// 1970-01-01 GMT, which is 01:02:03.456 GMT and 03:02:03.456 at +02:00.
		assertEquals("1970-01-01 03:02:03.456", local(server("PreferredDateFormats", "yyyy-MM-dd;UNIXMILIS").convertValue("3723456", Types.TIME, 0)));
		// a duration's sign and days are dropped
		assertEquals("0001-01-01 02:30:15.250", local(server().convertValue("-P1DT2H30M15.25S", Types.TIME, 0)));
		assertEquals("0001-01-01 02:30:00.000", local(server().convertValue("PT2H30M", Types.TIME, 0)));
		CoreTypeConverter rsb = server("UseRSBTime", "true");
		assertEquals("02:30:00.000", rsb.convertValue("PT2H30M", Types.TIME, 0).toString());
		// Given a full date-time, a UseRSBTime TIME keeps only the time of day.
		assertEquals("14:15:00.000", rsb.convertValue("2024-03-05 14:15:00", Types.TIME, 0).toString());
		// an offset moves the time to the default zone unless UseTimeZoneForTime is off
		assertEquals("15:15:30.000", rsb.convertValue("10:15:30-03:00", Types.TIME, 0).toString());
		// With the setting on, as above, 10:15:30 at -03:00 is 13:15:30 GMT and 15:15:30 at
		// +02:00; with it off, the offset is ignored.
		assertEquals("10:15:30.000", server("UseRSBTime", "true", "UseTimeZoneForTime", "false").convertValue("10:15:30-03:00", Types.TIME, 0).toString());
	}

	@Test
	void replaceWithNullSwitches() throws Exception
	{
		// By default empty text gives 0 and "true" gives 1 for an INTEGER; only unreadable text
		// throws.
		assertEquals(0, server().convertValue("", Types.INTEGER, 0));
		assertEquals(1, server().convertValue("true", Types.INTEGER, 0));
		assertThrows(ODataException.class, () -> server().convertValue("abc", Types.INTEGER, 0));
		// ReplaceInvalidTypesWithNull turns empty text, unreadable numbers and unreadable dates
		// into null instead of 0 or an exception.
		CoreTypeConverter types = server("ReplaceInvalidTypesWithNull", "true");
		assertNull(types.convertValue("", Types.INTEGER, 0));
		assertNull(types.convertValue("abc", Types.INTEGER, 0));
		assertNull(types.convertValue("no date", Types.TIMESTAMP, 0));
		// An ARRAY column gets the text back as it is, unless replaceinvaliddateswithnull is set,
		// which makes it null.
		assertEquals("x", server().convertValue("x", Types.ARRAY, 0));
		assertNull(server("replaceinvaliddateswithnull", "true").convertValue("x", Types.ARRAY, 0));
	}
}

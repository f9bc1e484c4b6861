/*
 * Exercises SmartDate parsing, .NET-style formatting, zone conversion, arithmetic in each unit,
 * and Unix-millisecond and tick conversion. The default zone is set to GMT+02:00 before all tests
 * and restored after, so every expected local string is two hours ahead of the GMT it came from.
 * local() renders a value to milliseconds. Converting between zones moves the wall clock shown but
 * keeps the ticks.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs in a fixed +02:00 default zone, so that local and GMT values differ. */
class SmartDateTest
{
	private static TimeZone saved;

	@BeforeAll
	static void fixZone()
	{
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
	}

	@AfterAll
	static void restoreZone()
	{
		TimeZone.setDefault(saved);
	}

	private static String local(SmartDate date)
	{
		return date.format("yyyy-MM-dd HH:mm:ss.fff");
	}

	@Test
	void parsesKnownShapesAndPatterns() throws Exception
	{
		// 14:07:09 at +05:00 is 09:07:09 GMT, which shows as 11:07:09 in the +02:00 default zone.
		assertEquals("2024-03-05 11:07:09.000", local(SmartDate.parse("2024-03-05T14:07:09+05:00")));
		SmartDate fraction = SmartDate.parse("2024-03-05T14:07:09.1234567Z");
		// Seven f's keep all seven fraction digits, and Z marks GMT, so 14:07 shows as 16:07
		// local.
		assertEquals("2024-03-05 16:07:09.1234567", fraction.format("yyyy-MM-dd HH:mm:ss.fffffff"));
		assertEquals("2024-03-05 14:07:09.000", local(SmartDate.parse("03/05/2024 02:07:09 PM")));
		assertEquals("2024-03-05 16:07:09.000", local(SmartDate.parse("Tue, 05 Mar 2024 14:07:09 GMT")));
		// Shapes without an offset are read as local time and come back unchanged.
		assertEquals("2024-03-05 14:07:09.000", local(SmartDate.parse("20240305T140709")));
		assertEquals("2024-03-05 00:00:00.000", local(SmartDate.parse("05.03.2024")));
		assertEquals("2024-03-05 00:00:00.000", local(SmartDate.parse("Mar 05, 2024")));
		assertEquals("2024-03-05 14:07:00.000", local(SmartDate.parseWithPattern("05/03/2024 14:07", "dd/MM/yyyy HH:mm")));
		// a pattern that does not fit falls back to the known shapes (slash dates month first)
		assertEquals("2024-03-05 00:00:00.000", local(SmartDate.parseWithPattern("03/05/2024", "yyyy-MM-dd")));
		// UNIX reads seconds since the epoch: 1709647629 is 14:07:09 GMT, which is 16:07:09 local.
		assertEquals("2024-03-05 16:07:09.000", local(SmartDate.parseWithPatternOptions("1709647629", "UNIX", false, true, true, Locale.US)));
		assertEquals(1709647629000L, SmartDate.parseJsonDate("/Date(1709647629000+0000)/", false).getUnixMillis());
		// a broken JSON date gives tick 0
		assertEquals(0L, SmartDate.parseJsonDate("/Date(1709647629000", false).getTicks());
		assertThrows(ClientException.class, () -> SmartDate.parse("no date"));
		// the short date of the locale asked for, and month names in its language
		assertEquals("2024-03-05 00:00:00.000", local(SmartDate.parseWithLocale("05.03.24", false, Locale.GERMANY)));
		SmartDate parser = SmartDate.getDefaultInstance();
		String[] named = {"dd MMMM yyyy"};
		assertEquals("2024-03-05 00:00:00.000", local(parser.parseAnyOf("05 March 2024", named, false, false, true, Locale.US, false, false)));
		assertEquals("2024-03-05 00:00:00.000", local(parser.parseAnyOf("05 März 2024", named, false, false, true, Locale.GERMANY, false, false)));
		assertEquals(638451072001234567L, SmartDate.parseWithPatternOptions("638451072001234567", "TICKS", false, true, true, Locale.US).getTicks());
	}

	@Test
	void formatsNetPatterns()
	{
		SmartDate date = new SmartDate(2024, 3, 5, 14, 7, 9, 987);
		// zzz writes the +02:00 default offset, and hh with tt gives the 12-hour clock.
		assertEquals("Tuesday Tue, Mar 5 2024 02 PM 14:07:09.987 +02:00", date.format("dddd ddd, MMM d yyyy hh tt HH:mm:ss.fff zzz"));
		// A trailing Z writes the GMT time, 12:07 for 14:07 local.
		assertEquals("2024-03-05T12:07:09Z", date.format("yyyy-MM-dd'T'HH:mm:ssZ"));
		// U writes GMT; a local F after it does not
		SmartDate late = new SmartDate(2024, 3, 6, 1, 30, 0);
		String full = late.format("F");
		assertNotEquals(full, late.format("U"));
		assertEquals(full, late.format("F"));
	}

	@Test
	void convertsZones() throws Exception
	{
		SmartDate date = new SmartDate(2024, 3, 5, 14, 7, 9, 987);
		SmartDate gmt = date.toGmt();
		assertEquals("2024-03-05 12:07:09.987", local(gmt));
		// toGmt moves the wall clock back two hours but keeps the ticks, and on a value already in
		// GMT it returns the same object.
		assertEquals(date.getTicks(), gmt.getTicks());
		assertSame(gmt, gmt.toGmt());
		// 14:07 local is 12:07 GMT, which is 21:07 at Tokyo's +09:00.
		assertEquals("2024-03-05 21:07:09.987", local(SmartDate.toNamedZone(date, "Tokyo Standard Time")));
		// convertToZone reads the value as that zone's wall clock and gives the GMT wall clock
		assertEquals("2024-03-05 05:07:09.987", local(date.convertToZone(TimeZone.getTimeZone("Asia/Tokyo"))));
		assertThrows(ClientException.class, () -> SmartDate.resolveTimeZone("Nowhere Time"));
	}

	@Test
	void addsAndCountsInEachUnit() throws Exception
	{
		// Trace: 31 Jan plus one month clamps to 29 Feb 2024, and one more year clamps to 28 Feb
		// 2025. Minus a day gives 27 Feb, and the hour to millisecond steps reach 28 Feb
		// 02:02:02.001. The last step adds 3,000,000,000 ms, too big for an int and so passed to
		// addMillisLong. That is 34 days 17 h 20 min, giving 3 Apr 19:22:02.001.
		SmartDate date = new SmartDate(2024, 1, 31);
		date.addMonths(1);
		assertEquals("2024-02-29 00:00:00.000", local(date));
		date.addYears(1);
		date.addDays(-1);
		date.addHours(25);
		date.addMinutes(61);
		date.addSeconds(61);
		date.addMilliseconds(1001);
		date.addMillisLong(3000000000L);
		assertEquals("2025-04-03 19:22:02.001", local(date));
		SmartDate back = new SmartDate(2024, 3, 5);
		// The factor is a long so that 30 days of milliseconds cannot overflow an int. 5 Mar minus
		// 30 days in leap-year 2024 is 4 Feb.
		back.addMillisLong(-30L * 86400000);
		assertEquals("2024-02-04 00:00:00.000", local(back));

		SmartDate later = new SmartDate(2024, 3, 5, 14, 7, 9, 987);
		SmartDate earlier = new SmartDate(2023, 11, 30, 10, 0, 0);
		// Index 0 counts 96 whole days from 30 Nov 10:00 to 5 Mar 14:07, across a leap February.
		// Indexes 1 to 4 scale that by 24, 60, 60 and 1000, plus the leftover 4 h, 7 min, 9 s and
		// 987 ms. Index 5 rounds 96/7 up to 14 weeks, and index 6 counts 4 calendar months.
		long[] expected = {96, 2308, 138487, 8309229, 8309229987L, 14, 4, 1, 1};
		for (int unit = 0; unit < expected.length; unit++)
		{
			assertEquals(expected[unit], later.difference(earlier, unit), "unit " + unit);
		}
		// a part week counts as a whole one in either direction
		assertEquals(-14, earlier.difference(later, 5));
		// Index 9 is past the supported units, so it throws.
		ClientException e = assertThrows(ClientException.class, () -> later.difference(earlier, 9));
		assertEquals("An unsupported interval type was specified.", e.getMessage());
	}

	@Test
	void convertsUnixMillisAndTicks()
	{
		assertEquals("2024-03-05 16:07:09.987", local(SmartDate.fromUnixMillis(1709647629987L, true)));
		// not local: the GMT wall clock, with the same ticks
		SmartDate gmt = SmartDate.fromUnixMillis(1709647629987L, false);
		assertEquals("2024-03-05 14:07:09.987", local(gmt));
		assertEquals(SmartDate.fromUnixMillis(1709647629987L, true).getTicks(), gmt.getTicks());
		// Unix time 0 maps to this tick count. The next line shows that tick digits below one
		// millisecond survive construction.
		assertEquals(621355968000000000L, SmartDate.fromUnixMillis(0, true).getTicks());
		assertEquals(621355968000012345L, new SmartDate(621355968000012345L).getTicks());
	}
}

/*
 * Calls the DATE_FORMAT and GETDATE function objects directly, with a null first argument. It
 * checks the %-specifier output, the current-time result, and the rules for argument count and for
 * null or unparseable input.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class SqlFunctionTest
{
	private static Object dateFormat(Object... args) throws Exception
	{
		return new DateFormatFunction().execute(null, args);
	}

	@Test
	void dateFormatWritesTheSpecifiers() throws Exception
	{
		assertEquals("2024-03-05 14:07:09", dateFormat("2024-03-05 14:07:09", "%Y-%m-%d %H:%i:%s"));
		// %W is the weekday name and %j the zero-padded day of the year: 31 + 29 + 5 = 65 in
		// leap-year 2024. %% is a literal percent sign.
		assertEquals("Tuesday 065 PM 50%", dateFormat("2024-03-05 14:07:09", "%W %j %p 50%%"));
		// %f is microseconds: 392 ms gives 392000; an unknown specifier gives its letter
		assertEquals("392000 AM 09 q", dateFormat(new SmartDate(2024, 3, 5, 9, 7, 9, 392), "%f %p %h %q"));
		ODataException e = assertThrows(ODataException.class, () -> dateFormat("2024-03-05", "%D"));
		assertEquals("The format '%D' in DATE_FORMAT function is not yet supported.", e.getMessage());
	}

	@Test
	void getDateIsTheCurrentTimestamp() throws Exception
	{
		Object now = new GetDateFunction().execute(null, new Object[0]);
		// The result must be within five seconds of the system clock, which leaves room for the
		// time the test takes.
		assertTrue(Math.abs(((SmartDate)now).getUnixMillis() - System.currentTimeMillis()) < 5000);
		assertEquals(String.valueOf(LocalDate.now().getYear()), dateFormat(new GetDateFunction().execute(null, new Object[0]), "%Y"));
	}

	@Test
	void argumentCountAndNullRules() throws Exception
	{
		// A null date, or an empty or null format, yields null rather than an error.
		assertNull(dateFormat(null, "%Y"));
		assertNull(dateFormat("2024-03-05", ""));
		assertNull(dateFormat("2024-03-05", null));
		// text that is no date, and values of other types, give null too
		assertNull(dateFormat("no date", "%Y"));
		assertNull(dateFormat(20240305, "%Y"));
		ODataException one = assertThrows(ODataException.class, () -> dateFormat("2024-03-05"));
		assertEquals("The DATE_FORMAT function takes 2 argument(s), but 1 were given.", one.getMessage());
		// Too many arguments are refused as well as too few, and GETDATE takes none.
		assertThrows(ODataException.class, () -> dateFormat("2024-03-05", "%Y", "x"));
		assertThrows(ODataException.class, () -> new GetDateFunction().execute(null, new Object[]{"x"}));
	}
}

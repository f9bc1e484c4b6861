/*
 * Pins the edge cases of ExceptionFactory message filling. It also covers StringUtils' null
 * handling, comparisons and splitting, and its number and boolean parsing with defaults and
 * locales.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class StringUtilsTest
{
	@Test
	void messagesFillPlaceholdersLiterally()
	{
		ODataException e = ExceptionFactory.create("Table Ambiguous Exception", "Table '{0}' is ambiguous.", new Object[]{"Items"});
		assertEquals("Table 'Items' is ambiguous.", e.getMessage());
		assertEquals("Table Ambiguous Exception", e.getCode());
		// A placeholder with no matching argument stays as written, and a null argument prints as
		// null.
		assertEquals("a 2 {1} b", ExceptionFactory.format("a {0} {1} b", new Object[]{2}));
		assertEquals("x null", ExceptionFactory.format("x {0}", new Object[]{null}));
	}

	@Test
	void nullsAndComparisons()
	{
		assertTrue(StringUtils.isNullOrEmpty(null));
		// A single space is not empty, but a space and a tab count as blank.
		assertFalse(StringUtils.isNullOrEmpty(" "));
		assertTrue(StringUtils.isBlank(" \t"));
		assertTrue(StringUtils.equalsIgnoreCase(null, null));
		assertFalse(StringUtils.equalsIgnoreCase(null, "a"));
		// matches is case-sensitive, while containsText with true ignores case and returns false
		// for null text.
		assertFalse(StringUtils.matches("True", "true"));
		assertTrue(StringUtils.containsText("Error: RateLimitError", "ratelimiterror", true));
		assertFalse(StringUtils.containsText(null, "x", true));
		assertEquals("", StringUtils.asString(null));
		// asString gives an empty string for null and the message for an exception.
		assertEquals("boom", StringUtils.asString(new IllegalStateException("boom")));
		assertArrayEquals(new String[]{"json", "Lines", "Amount"}, StringUtils.split("/json/Lines/Amount", true, "/"));
		// true drops empty pieces, so the leading slash yields none; false keeps the empty pieces
		// at both ends.
		assertArrayEquals(new String[]{"", "a", ""}, StringUtils.split(";a;", false, ";"));
	}

	@Test
	void numbersWithDefaultsAndErrors() throws Exception
	{
		assertEquals(7, StringUtils.parseInt("x", 7));
		assertEquals(-1L, StringUtils.toLong("12a", -1L));
		assertEquals(3.0, StringUtils.parseDouble("abc", 3.0, Locale.US));
		// The locale sets the separators: in German the comma is the decimal mark and the dot
		// groups thousands, giving 4.5 and 1234.
		assertEquals(4.5, StringUtils.parseDouble("4,5", 3.0, Locale.GERMANY));
		assertEquals(1234, StringUtils.parseInt("1.234", 0, Locale.GERMANY));
		// These locale overloads throw rather than fall back: 1.5 is not an int, and 40000 is
		// beyond a short's 32767.
		assertThrows(ODataException.class, () -> StringUtils.parseInt("1.5", 0, Locale.US));
		assertThrows(ODataException.class, () -> StringUtils.parseShort("40000", (short)0, Locale.US));
		assertThrows(ODataException.class, () -> StringUtils.toDouble("true", 0.5));
		// Empty text gives the default, while non-numeric text throws.
		assertEquals(0.5, StringUtils.toDouble("", 0.5));
		assertTrue(StringUtils.toBoolean("TRUE", false));
		assertFalse(StringUtils.toBoolean(null, false));
		// toBoolean throws on "maybe", while parseBoolean falls back to its default.
		assertThrows(ODataException.class, () -> StringUtils.toBoolean("maybe", false));
		assertTrue(StringUtils.parseBoolean("maybe", true));
		// The flag decides whether exponent notation counts as numeric.
		assertTrue(StringUtils.isNumeric("1.5E+12", true));
		assertFalse(StringUtils.isNumeric("1.5E+12", false));
		assertTrue(StringUtils.isNumeric("-12.5"));
	}
}

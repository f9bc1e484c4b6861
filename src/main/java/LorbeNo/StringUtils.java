package LorbeNo;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Text helpers shared by the whole library: emptiness and comparison, encoding, splitting and
 * number parsing. The parseX(text, default) forms give the default for text they cannot read;
 * the toX forms and the locale-aware whole-number forms throw ODataException instead.
 */
public final class StringUtils
{
	private StringUtils()
	{
	}

	public static boolean isNullOrEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	/** True for null, empty or white-space-only text. */
	public static boolean isBlank(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	/** Exact equality; two nulls match. */
	public static boolean matches(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equalsIgnoreCase(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean containsText(String text, String part, boolean ignoreCase)
	{
		if (text == null || part == null)
		{
			return false;
		}
		return ignoreCase ? text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT)) : text.contains(part);
	}

	/** The text of a value: "" for null, the message for an exception, else toString(). */
	public static String asString(Object value)
	{
		if (value instanceof Throwable)
		{
			value = ((Throwable)value).getMessage();
		}
		return value == null ? "" : value.toString();
	}

	public static String replace(String text, String find, String with)
	{
		return text == null ? null : text.replace(find, with);
	}

	public static String urlEncode(String s)
	{
		return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** Base64 of the text's UTF-8 bytes; "" for null. */
	public static String encode(String s)
	{
		return s == null ? "" : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	public static String join(List<String> items)
	{
		return String.join(",", items);
	}

	public static String valueOrDefault(String value, String defaultValue)
	{
		return isNullOrEmpty(value) ? defaultValue : value;
	}

	/** The form under which a column name is stored and looked up: trimmed and lower-cased. */
	public static String normalizeKey(String key)
	{
		return key == null ? null : key.trim().toLowerCase(Locale.ROOT);
	}

	/** One character per byte, as ISO-8859-1 reads them. */
	public static String bytesToString(byte[] bytes)
	{
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	/** Splits on every separator; with skipEmpty, empty parts are left out. */
	public static String[] split(String text, boolean skipEmpty, String separator)
	{
		List<String> parts = new ArrayList<String>();
		int start = 0;
		while (true)
		{
			int end = text.indexOf(separator, start);
			String part = end < 0 ? text.substring(start) : text.substring(start, end);
			if (!skipEmpty || part.length() > 0)
			{
				parts.add(part);
			}
			if (end < 0)
			{
				return parts.toArray(new String[0]);
			}
			start = end + separator.length();
		}
	}

	public static byte[] subBytes(byte[] bytes, int offset, int length)
	{
		return Arrays.copyOfRange(bytes, offset, offset + length);
	}

	public static byte[] decodeBase64(String s)
	{
		return Base64.getMimeDecoder().decode(s);
	}

	/** Decodes hex text given as its bytes, two digits a byte. */
	public static byte[] hexToBytes(byte[] hex)
	{
		byte[] result = new byte[hex.length / 2];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = (byte)Integer.parseInt(new String(hex, i * 2, 2, StandardCharsets.ISO_8859_1), 16);
		}
		return result;
	}

	public static byte[] getBytes(String s, String charset)
	{
		return s.getBytes(Charset.forName(charset));
	}

	public static boolean parseBoolean(String s, boolean defaultValue)
	{
		try
		{
			return toBoolean(s, defaultValue);
		}
		catch (ODataException e)
		{
			return defaultValue;
		}
	}

	public static int parseInt(String s, int defaultValue)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (RuntimeException e)
		{
			return defaultValue;
		}
	}

	public static long parseLong(String s, long defaultValue)
	{
		try
		{
			return Long.parseLong(s.trim());
		}
		catch (RuntimeException e)
		{
			return defaultValue;
		}
	}

	public static int parseInt(String s, int defaultValue, Locale locale) throws ODataException
	{
		return isBlank(s) ? defaultValue : (int)parseWhole(s, locale, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public static long parseLong(String s, long defaultValue, Locale locale) throws ODataException
	{
		return isBlank(s) ? defaultValue : parseWhole(s, locale, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	public static short parseShort(String s, short defaultValue, Locale locale) throws ODataException
	{
		return isBlank(s) ? defaultValue : (short)parseWhole(s, locale, Short.MIN_VALUE, Short.MAX_VALUE);
	}

	public static byte parseByte(String s, byte defaultValue, Locale locale) throws ODataException
	{
		return isBlank(s) ? defaultValue : (byte)parseWhole(s, locale, Byte.MIN_VALUE, Byte.MAX_VALUE);
	}

	/** Locale-aware; text it cannot read gives the default. */
	public static double parseDouble(String s, double defaultValue, Locale locale)
	{
		Number n = isBlank(s) ? null : parseNumber(s, locale, false);
		return n == null ? defaultValue : n.doubleValue();
	}

	public static float parseFloat(String s, float defaultValue, Locale locale)
	{
		Number n = isBlank(s) ? null : parseNumber(s, locale, false);
		return n == null ? defaultValue : n.floatValue();
	}

	/** "true"/"false" in any case, or "1"/"0"; empty gives the default; other text throws. */
	public static boolean toBoolean(String s, boolean defaultValue) throws ODataException
	{
		if (isBlank(s))
		{
			return defaultValue;
		}
		String t = s.trim();
		if (t.equalsIgnoreCase("true") || t.equals("1"))
		{
			return true;
		}
		if (t.equalsIgnoreCase("false") || t.equals("0"))
		{
			return false;
		}
		throw notReadable(s, "boolean");
	}

	public static int toInt(String s)
	{
		return Integer.parseInt(s.trim());
	}

	public static int toInt(String s, int defaultValue) throws ODataException
	{
		if (isBlank(s))
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw notReadable(s, "integer");
		}
	}

	/** Text it cannot read gives the default. */
	public static long toLong(String s, long defaultValue)
	{
		return parseLong(s, defaultValue);
	}

	public static double toDouble(String s, double defaultValue) throws ODataException
	{
		if (isBlank(s))
		{
			return defaultValue;
		}
		try
		{
			return Double.parseDouble(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw notReadable(s, "double");
		}
	}

	public static float toFloat(String s, float defaultValue) throws ODataException
	{
		return (float)toDouble(s, defaultValue);
	}

	/** An optional minus sign, digits, and an optional fraction. */
	public static boolean isNumeric(String s)
	{
		return s != null && s.matches("-?\\d+(\\.\\d+)?");
	}

	/** Digits with an optional fraction; withExponent also takes an exponent such as E+12. */
	public static boolean isNumeric(String s, boolean withExponent)
	{
		return s != null && s.matches(withExponent ? "\\d+(\\.\\d+)?([eE][-+]?\\d+)?" : "\\d+(\\.\\d+)?");
	}

	/** All digits. */
	public static boolean isInteger(String s)
	{
		return s != null && s.matches("\\d+");
	}

	/** Copies every value of from into to; with keepExisting, names to already has are left alone. */
	public static void copyValues(HttpSession from, HttpSession to, boolean keepExisting)
	{
		for (String name : from.getNames())
		{
			if (keepExisting && to.count(name) > 0)
			{
				continue;
			}
			for (int i = 0; i < from.count(name); i++)
			{
				if (i == 0)
				{
					to.set(name, from.get(name, 0));
				}
				else
				{
					to.add(name, from.get(name, i));
				}
			}
		}
	}

	/**
	 * Makes a given oauthaccesstoken the session's token when the token is blank, or always with
	 * force. A bearer token is the same for every service URL.
	 */
	public static void applyAuthentication(String serviceUrl, HttpSession session, boolean force)
	{
		if (!isBlank(session.get("oauthaccesstoken")) && (force || isBlank(session.get("token"))))
		{
			session.set("token", session.get("oauthaccesstoken"));
		}
	}

	/**
	 * Registers the JSON paths where an error answer's message and code are looked for, first path
	 * first (see ODataResponseHandler.error). The callers pass null for the last six values.
	 */
	public static void setErrorHandling(HttpSession args, String[] messagePaths, String[] codePaths, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9)
	{
		for (String path : messagePaths)
		{
			args.add("errormessagepaths", path);
		}
		for (String path : codePaths)
		{
			args.add("errorcodepaths", path);
		}
	}

	private static long parseWhole(String s, Locale locale, long min, long max) throws ODataException
	{
		Number n = parseNumber(s, locale, true);
		if (n == null || n.longValue() < min || n.longValue() > max)
		{
			throw notReadable(s, "integer");
		}
		return n.longValue();
	}

	/** The number the whole text spells in the locale, or null. */
	private static Number parseNumber(String s, Locale locale, boolean wholeOnly)
	{
		NumberFormat format = NumberFormat.getInstance(locale);
		format.setParseIntegerOnly(wholeOnly);
		String t = s.trim();
		ParsePosition pos = new ParsePosition(0);
		Number n = format.parse(t, pos);
		return pos.getIndex() == t.length() && !(n instanceof Double && wholeOnly) ? n : null;
	}

	private static ODataException notReadable(String s, String kind)
	{
		return ExceptionFactory.create("ParseException", "Cannot read [{0}] as a {1} value.", new Object[]{s, kind});
	}
}

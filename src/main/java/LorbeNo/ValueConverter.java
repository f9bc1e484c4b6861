package LorbeNo;

/**
 * Turns SQL function arguments into the values the functions work on.
 */
public final class ValueConverter
{
	private ValueConverter()
	{
	}

	/** The value's text, or the default for a null value. */
	public static String asString(Object value, String defaultValue)
	{
		return value == null ? defaultValue : value.toString();
	}
}

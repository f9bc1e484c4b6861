package LorbeNo;

/**
 * Builds the errors the library throws, with {0}-style messages.
 */
public final class ExceptionFactory
{
	private ExceptionFactory()
	{
	}

	/** An ODataException with the given code and the pattern's placeholders filled; the caller throws it. */
	public static ODataException create(String code, String pattern, Object[] args)
	{
		return new ODataException(code, format(pattern, args));
	}

	/** Replaces each {n} in the pattern with the text of args[n]; quotes and other braces stay as written. */
	public static String format(String pattern, Object[] args)
	{
		String result = pattern;
		for (int i = 0; args != null && i < args.length; i++)
		{
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}
}

package LorbeNo;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Formats and parses LocalDateTime values with java.time patterns.
 */
public final class LocalDateTimeFormatter
{
	private LocalDateTimeFormatter()
	{
	}

	public static String format(LocalDateTime value, String pattern, Locale locale)
	{
		return DateTimeFormatter.ofPattern(pattern, locale).format(value);
	}

	/**
	 * The first pattern that reads the whole text wins (entries that are no java.time pattern,
	 * such as TIMETICKS, are skipped); failing all, the text is read as ISO-8601.
	 */
	public static LocalDateTime parse(String text, String[] patterns, Locale locale)
	{
		if (patterns != null)
		{
			for (String pattern : patterns)
			{
				try
				{
					return LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern, locale));
				}
				catch (RuntimeException e)
				{
				}
			}
		}
		return LocalDateTime.parse(text);
	}
}

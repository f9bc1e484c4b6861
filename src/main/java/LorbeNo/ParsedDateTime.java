package LorbeNo;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * The last-resort date parser: ISO-8601 date-times (with an offset or a zone id), ISO dates and
 * RFC 1123 text. A value without an offset is read in the default zone.
 */
public class ParsedDateTime
{
	private static final DateTimeFormatter[] formats = {DateTimeFormatter.ISO_DATE_TIME, DateTimeFormatter.ISO_DATE, DateTimeFormatter.RFC_1123_DATE_TIME};
	private final Date dateTime;

	private ParsedDateTime(Date dateTime)
	{
		this.dateTime = dateTime;
	}

	public static ParsedDateTime parse(String text) throws ODataException
	{
		for (DateTimeFormatter format : formats)
		{
			try
			{
				TemporalAccessor value = format.parseBest(text.trim(), ZonedDateTime::from, LocalDateTime::from, LocalDate::from);
				ZonedDateTime zoned;
				if (value instanceof ZonedDateTime)
				{
					zoned = (ZonedDateTime)value;
				}
				else if (value instanceof LocalDateTime)
				{
					zoned = ((LocalDateTime)value).atZone(ZoneId.systemDefault());
				}
				else
				{
					zoned = ((LocalDate)value).atStartOfDay(ZoneId.systemDefault());
				}
				return new ParsedDateTime(Date.from(zoned.toInstant()));
			}
			catch (DateTimeException e)
			{
			}
		}
		throw ExceptionFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{text});
	}

	public Date getDateTime()
	{
		return dateTime;
	}
}

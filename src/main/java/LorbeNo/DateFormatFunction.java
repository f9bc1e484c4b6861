package LorbeNo;

/**
 * DATE_FORMAT(date, format) takes exactly two arguments and returns text, or null when it cannot
 * produce a result.
 */
public class DateFormatFunction extends SqlFunction
{
	public DateFormatFunction()
	{
		super("DATE_FORMAT", java.sql.Types.VARCHAR, 2, 2);
	}

	@Override
	public Object execute(ExecutionContext context, Object[] args) throws Exception
	{
		checkArgs(args);

		if (isNull(args[0]))
			return null;

		// A null or empty format yields null rather than an empty string.
		String format = ValueConverter.asString(args[1], null);
		if(StringUtils.isNullOrEmpty(format)) return null;

		//Create the date according to the value passed
		Object date = args[0];
		SmartDate smd = null;
		// Only strings and SmartDate values are accepted. A string that fails to parse, or any
		// other type, yields null.
		if( date instanceof String )
		{
			try{ smd = SmartDate.parse((String) date); }catch(Exception e){ }
		}
		else if( date instanceof SmartDate )
			smd = (SmartDate)date;
		if(smd == null)
			return null;

		StringBuilder result = new StringBuilder();

		// A '%' makes the next character a specifier, so "50%%" gives "50%". A '%' as the last
		// character is dropped.
		boolean isFormatting = false;
		for (int i=0; i<format.length(); i++)
		{
			char ch = format.charAt(i);
			if (ch == '%' && !isFormatting)
				isFormatting = true;
			else if (!isFormatting)
				result.append(ch);
			else
			{
				isFormatting = false;
				switch (ch)
				{
					case '%': result.append("%"); break;
					case 'a': result.append(smd.format("ddd")); break; // Abbreviated weekday name
					case 'b': result.append(smd.format("MMM")); break; // Abbreviated month name
					case 'c': result.append(smd.getMonth()); break; // Month, numeric (0..12)
					// Unsupported specifiers throw instead of emitting text, so any format that
					// uses one fails as a whole.
					case 'D': throw ExceptionFactory.create("Function",
							ExceptionFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.",
							new Object[]{"%D"}), new Object[0]);
					case 'd': result.append(smd.format("dd")); break; // Day of the month (00..31)
					case 'e': result.append(smd.getDayOfMonth()); break; // Day of the month (0..31)
					case 'f': result.append(smd.format(".ffffff").substring(1)); break; // Microseconds (000000..999999)
					case 'H': result.append(smd.format("HH")); break; //Hour
					case 'h': result.append(smd.format("hh")); break; //Hour (01..12)
					case 'I': result.append(smd.format("hh")); break; //Hour (01..12)
					case 'i': result.append(smd.format("mm")); break; // Minutes, numeric (00..59)
					// Zero-padded to three digits, so day 5 becomes "005".
					case 'j': result.append(String.format("%03d", smd.getDayOfYear())); break; // Day of year (001..366)
					case 'k': result.append(smd.getHour()); break; // Hour (0..23)
					case 'l': result.append(smd.format("h")); break; // Hour (1..12)
					case 'M': throw ExceptionFactory.create("Function",
							ExceptionFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.",
							new Object[]{"%M"}), new Object[0]);
					case 'm': result.append(smd.format("MM")); break; // Month, numeric (00..12)
					case 'p': { // AM or PM
							  if( smd.getHour() >= 12 )
								  result.append("PM");
							  else
								  result.append("AM");

							  break;
						  }
					case 'r': result.append(smd.format("hh:mm:ss a")); break; // Time, 12-hour (hh:mm:ss followed by AM or PM)
					case 's': result.append(smd.format("ss")); break; // Seconds (00..59)
					case 'S': result.append(smd.format("ss")); break; // Seconds (00..59)
					case 'T': result.append(smd.format("HH:mm:ss")); break; // Time, 24-hour (hh:mm:ss)
					case 'u': throw ExceptionFactory.create("Function",
							ExceptionFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.",
							new Object[]{"%u"}), new Object[0]);
					case 'v': throw ExceptionFactory.create("Function",
							ExceptionFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.",
							new Object[]{"%v"}), new Object[0]);
					// One lower than %V, so week 10 gives "09".
					case 'U': result.append(String.format("%02d", smd.getWeekOfYear()-1)); break; // Week of year minus one, two digits
					case 'V': result.append(String.format("%02d", smd.getWeekOfYear())); break; // Week of year, two digits
					case 'W': result.append(smd.format("dddd")); break; // Weekday name (Sunday..Saturday)
					case 'w': result.append(smd.getDayOfWeek()); break; // Day of the week
					case 'x': throw ExceptionFactory.create("Function",
							ExceptionFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.",
							new Object[]{"%x"}), new Object[0]);
					case 'X': result.append(String.format("%04d", smd.getWeekOfYear())); break; // Week of year, four digits
					case 'Y': result.append(smd.format("yyyy")); break; // Year, numeric, four digits
					case 'y': result.append(smd.format("yy")); break;  // Year, two digits

					// An unknown specifier emits its character without the '%', so "%q" gives "q".
					default: result.append(ch);
				}
			}
		}

		return result.toString();
	}
}

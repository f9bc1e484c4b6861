package LorbeNo;

import java.sql.Types;

/**
 * Fixed values of the date and type handling.
 */
public final class SystemClock
{
	/**
	 * Base date of numeric time values when a connection names none, in SmartDate ticks: 0 is
	 * 0001-01-01T00:00, the day the time parsers put a time on.
	 */
	public static final long defaultBaseDate = 0L;

	private SystemClock()
	{
	}

	/**
	 * The JSON kind name of a java.sql.Types column type: "boolean", "number" or "string"; "any"
	 * for a type whose values are typed by their text.
	 */
	public static String typeOf(int columnType)
	{
		switch (columnType)
		{
			case Types.BIT:
			case Types.BOOLEAN:
				return "boolean";
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return "number";
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return "string";
			default:
				return "any";
		}
	}
}

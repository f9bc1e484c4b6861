package LorbeNo;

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

	/** The JSON kind name of a column type. */
	public static String typeOf(int columnType)
	{
		throw new UnsupportedOperationException("issue 12");
	}
}

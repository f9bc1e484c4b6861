package LorbeNo;

/**
 * Reads and drops a connection's temp tables. The database is a ListDataStore whose entries are
 * the temp tables: each a ListDataStore named like "Lines#TEMP" whose one entry is delimited text
 * with the column names in its first row.
 */
final class DataQuery
{
	private DataQuery()
	{
	}

	/**
	 * A cursor over the named temp table, which holds the rows of the column driverName; separator
	 * is its delimiter ("" for a comma). Names are matched ignoring case; the flags are not used.
	 */
	static ResultCursor run(Object database, String tableName, String driverName, String separator, boolean f5, boolean f6) throws Exception
	{
		int index = indexOf((ListDataStore)database, tableName);
		if (index < 0)
		{
			throw new ODataException("500", ExceptionFactory.format("Temp table '{0}' for column '{1}' does not exist", new Object[] {tableName, driverName}));
		}
		return new ResultIterator((DataStore)((ListDataStore)database).getAt(index), 0, new Key(separator));
	}

	/** Removes the named temp table, if there is one. */
	static void drop(Object database, String tableName) throws Exception
	{
		int index = indexOf((ListDataStore)database, tableName);
		if (index >= 0)
		{
			((ListDataStore)database).remove(index);
		}
	}

	private static int indexOf(ListDataStore database, String tableName)
	{
		for (int i = 0; i < database.size(); i++)
		{
			if (StringUtils.equalsIgnoreCase(((ListDataStore)database.getAt(i)).getName(), tableName))
			{
				return i;
			}
		}
		return -1;
	}
}

package LorbeNo;

/**
 * A cursor over the rows of a table, read by column name or by column position.
 */
interface ResultCursor
{
	void reset(boolean forceRefresh) throws Exception;

	boolean next() throws Exception;

	String getValue(String columnName) throws Exception;

	boolean matchesKey(Key key);

	/** The number of rows; reads the table first if it is not read yet. */
	int size() throws Exception;

	/** The position of a column, or -1 when there is none. */
	int indexOf(String columnName);

	/** Whether the current row has a value at the position. */
	boolean isPresent(int columnIndex);

	/** The current row's value at the position, or null. */
	String getValue(int columnIndex);
}

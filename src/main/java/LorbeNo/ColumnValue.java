package LorbeNo;

/**
 * A value of the row a request writes: the column's name as the statement gave it, the column's
 * definition, and its text.
 */
public class ColumnValue
{
	private final String key;
	private final ColumnDef column;
	private final String value;

	public ColumnValue(String key, ColumnDef column, String value)
	{
		this.key = key;
		this.column = column;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public ColumnDef getColumn()
	{
		return column;
	}

	public String getValue()
	{
		return value;
	}
}

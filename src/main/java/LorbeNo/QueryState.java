package LorbeNo;

/**
 * What a table handler knows of the select it runs: whether it counts, whether the count is all it
 * asks, the column that gets the count, and the extra columns whose values come from the path.
 */
public class QueryState
{
	boolean countQuery;
	boolean countOnly;
	String countColumn;
	String extraColumns;

	public void setExtraColumns(String columns)
	{
		this.extraColumns = columns;
	}

	public boolean isCountQuery()
	{
		return countQuery;
	}

	public boolean isCountOnly()
	{
		return countOnly;
	}

	public String getCountColumn()
	{
		return countColumn;
	}
}

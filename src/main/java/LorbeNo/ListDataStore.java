package LorbeNo;

import java.util.List;

/**
 * A store over a list of entries, kept in list order, with the name and columns they were built for.
 */
class ListDataStore implements DataStore
{
	private final String name;
	private final List<?> rows;
	private final ColumnDef[] columns;

	public ListDataStore(String name, List<?> rows, ColumnDef[] columns)
	{
		this.name = name;
		this.rows = rows;
		this.columns = columns;
	}

	@Override
	public Object getAt(int index)
	{
		return rows.get(index);
	}

	@Override
	public int size()
	{
		return rows.size();
	}

	public String getName()
	{
		return name;
	}

	/** Removes the entry at the position. */
	public void remove(int index)
	{
		rows.remove(index);
	}
}

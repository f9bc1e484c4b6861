package LorbeNo;

/**
 * A virtual table: a subclass builds its rows into a store, under the table's name and columns.
 */
abstract class BaseTable
{
	protected String name;
	protected ColumnDef[] columns;

	/** The source is where a table would read its rows from; no table here has one, so it is not kept. */
	protected BaseTable(Object source, ColumnDef[] columns)
	{
		this.columns = columns;
	}

	public abstract DataStore buildResultSet() throws Exception;
}

package LorbeNo;

/**
 * A statement that writes to a table (INSERT, UPDATE, DELETE); of its parts only the table and the
 * sub-query it takes its rows or values from (null when none) are modelled.
 */
abstract class WriteNode extends SqlNode
{
	private final QueryNode query;

	protected WriteNode(TableReference table, QueryNode query)
	{
		setTable(table);
		this.query = query;
	}

	public QueryNode getQuery()
	{
		return query;
	}

	@Override
	protected void acceptChildren(NodeHandler handler) throws Exception
	{
		super.acceptChildren(handler);
		if (query != null)
			query.accept(handler);
	}
}

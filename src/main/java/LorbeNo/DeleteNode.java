package LorbeNo;

/**
 * A DELETE from a table; of its parts only the table and the sub-query that picks the rows
 * (null when none) are modelled.
 */
class DeleteNode extends SqlNode
{
	private final QueryNode query;

	public DeleteNode(TableReference table, QueryNode query)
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

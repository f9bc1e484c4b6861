package LorbeNo;

/**
 * An INSERT INTO a table of the rows of a query (null for a VALUES list, which is not modelled).
 */
class InsertNode extends SqlNode
{
	private final QueryNode query;

	public InsertNode(TableReference table, QueryNode query)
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

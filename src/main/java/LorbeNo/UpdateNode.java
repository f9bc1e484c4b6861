package LorbeNo;

/**
 * An UPDATE of a table; of its parts only the table and the sub-query its new values come from
 * (null when none) are modelled.
 */
class UpdateNode extends SqlNode
{
	private final QueryNode query;

	public UpdateNode(TableReference table, QueryNode query)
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

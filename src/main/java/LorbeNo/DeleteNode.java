package LorbeNo;

/**
 * A DELETE from a table, with the sub-query that picks the rows (null when none).
 */
class DeleteNode extends WriteNode
{
	public DeleteNode(TableReference table, QueryNode query)
	{
		super(table, query);
	}
}

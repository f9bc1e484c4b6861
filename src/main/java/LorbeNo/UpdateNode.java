package LorbeNo;

/**
 * An UPDATE of a table, with the sub-query its new values come from (null when none).
 */
class UpdateNode extends WriteNode
{
	public UpdateNode(TableReference table, QueryNode query)
	{
		super(table, query);
	}
}

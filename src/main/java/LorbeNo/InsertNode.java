package LorbeNo;

/**
 * An INSERT INTO a table of the rows of a query (null for a VALUES list, which is not modelled).
 */
class InsertNode extends WriteNode
{
	public InsertNode(TableReference table, QueryNode query)
	{
		super(table, query);
	}
}

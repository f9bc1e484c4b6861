package LorbeNo;

import java.util.List;

/**
 * Walks a select's columns, joins and conditions and hands each sub-query it meets back to the
 * parent resolver, so that the sub-query's tables are resolved too. Column names are left as
 * written.
 */
class ColumnReferenceResolver extends StatementResolver implements NodeHandler
{
	private final Catalog catalog;
	private SqlNode statement;

	public ColumnReferenceResolver(StatementResolver parent, List<Exception> errors, Catalog catalog)
	{
		super(parent, errors);
		this.catalog = catalog;
	}

	/** The first node is the statement itself and is walked; each sub-query met is resolved and not walked. */
	@Override
	public boolean visitNode(SqlNode node) throws Exception
	{
		if (statement == null)
		{
			statement = node;
			return true;
		}
		resolveNode(node, catalog);
		return false;
	}

	@Override
	public void resolveNode(SqlNode subQuery, Catalog catalog) throws Exception
	{
		parent.resolveNode(subQuery, catalog);
	}
}

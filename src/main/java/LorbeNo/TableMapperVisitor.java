package LorbeNo;

import java.util.List;

/**
 * A NodeHandler that maps the tables of the statement nodes it should process (queries, by
 * default), with the errors going into a shared list. The name identifies the mapper to its
 * callers and is not kept.
 */
abstract class TableMapperVisitor implements NodeHandler
{
	protected final Catalog catalog;
	protected final List<Exception> errors;

	protected TableMapperVisitor(String name, Catalog catalog, List<Exception> errors)
	{
		this.catalog = catalog;
		this.errors = errors;
	}

	protected abstract void handleNode(SqlNode node);

	protected boolean shouldProcess(SqlNode node)
	{
		return isSupportedNode(node);
	}

	/** Only queries are supported. */
	protected boolean isSupportedNode(SqlNode node)
	{
		return node instanceof QueryNode;
	}

	/** Handles the node if it should be processed; the walk always goes on into its parts. */
	@Override
	public boolean visitNode(SqlNode node)
	{
		if (shouldProcess(node))
			handleNode(node);
		return true;
	}
}

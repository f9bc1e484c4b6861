package LorbeNo;

import java.util.List;

/**
 * A step that resolves a statement against a catalog; a child step hands sub-statements back to
 * its parent. All steps share one error list.
 */
abstract class StatementResolver
{
	protected final StatementResolver parent;
	protected final List<Exception> errors;

	protected StatementResolver(StatementResolver parent, List<Exception> errors)
	{
		this.parent = parent;
		this.errors = errors;
	}

	public abstract void resolveNode(SqlNode statement, Catalog catalog) throws Exception;
}

package LorbeNo;

/**
 * A SQL statement over a table. A statement is also an expression, so that a query can stand as a
 * sub-query in a select list or a condition.
 */
abstract class SqlNode extends Expression
{
	private TableReference table;

	public TableReference getTable()
	{
		return table;
	}

	public void setTable(TableReference table)
	{
		this.table = table;
	}

	/**
	 * Hands this node to the handler and, unless it declines, walks the node's tables (joined and
	 * derived, each given to a TableHandler) and hands on its sub-queries the same way.
	 */
	public void accept(NodeHandler handler) throws Exception
	{
		if (handler.visitNode(this))
			acceptChildren(handler);
	}

	protected void acceptChildren(NodeHandler handler) throws Exception
	{
		acceptTable(table, handler);
	}

	static void acceptTable(TableReference table, NodeHandler handler) throws Exception
	{
		if (table == null)
			return;
		if (handler instanceof TableHandler)
			((TableHandler)handler).visitTable(table);
		acceptTable(table.getInnerTable(), handler);
		JoinClause join = table.getJoin();
		if (join != null)
		{
			acceptExpression(join.getCondition(), handler);
			acceptTable(join.getTable(), handler);
		}
	}

	static void acceptExpression(Expression expression, NodeHandler handler) throws Exception
	{
		if (expression instanceof SqlNode)
		{
			((SqlNode)expression).accept(handler);
		}
		else if (expression != null)
		{
			for (Expression child : expression.children)
				acceptExpression(child, handler);
		}
	}
}

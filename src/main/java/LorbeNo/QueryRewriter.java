package LorbeNo;

/**
 * Walks every expression and condition of a query (select lists, joins, derived tables, WHERE,
 * ORDER BY and sub-queries) and puts in their place what the hooks return. The hooks' base
 * versions rewrite the parts of what they are given and return it.
 */
class QueryRewriter
{
	public void rewrite(Query query) throws Exception
	{
		rewriteStatement(query.getStatement());
	}

	/** Called for each expression that is not a condition, before rewriteExpression. */
	protected Expression rewriteNode(Expression node) throws Exception
	{
		return node;
	}

	protected Condition rewriteCondition(Condition condition) throws Exception
	{
		rewriteChildren(condition);
		return condition;
	}

	protected Expression rewriteExpression(Expression expression) throws Exception
	{
		rewriteChildren(expression);
		return expression;
	}

	/** Queries only: the other statements have no parts to rewrite. */
	private void rewriteStatement(SqlNode node) throws Exception
	{
		if (node instanceof CompoundQueryNode)
		{
			rewriteStatement(((CompoundQueryNode)node).getLeft());
			rewriteStatement(((CompoundQueryNode)node).getRight());
		}
		else if (node instanceof SelectNode)
		{
			SelectNode select = (SelectNode)node;
			select.setTable(rewriteTable(select.getTable()));
			for (ColumnNode column : select.getColumns())
				rewriteChildren(column);
			select.setWhere((Condition)rewrite(select.getWhere()));
			for (int i = 0; i < select.getOrderBy().size(); i++)
			{
				OrderItem item = select.getOrderBy().get(i);
				select.getOrderBy().set(i, new OrderItem(rewrite(item.getExpression()), item.getDirection()));
			}
		}
	}

	private TableReference rewriteTable(TableReference table) throws Exception
	{
		if (table == null)
			return null;
		JoinClause join = table.getJoin();
		if (join != null)
			join = new JoinClause(join.getJoinType(), rewriteTable(join.getTable()), (Condition)rewrite(join.getCondition()), join.getUsingColumns(), join.getHints());
		return new TableReference(table.getCatalog(), table.getSchema(), table.getName(), table.getAlias(), join, rewriteTable(table.getInnerTable()), table.getNestedQuery(), table.isPassthrough());
	}

	private Expression rewrite(Expression e) throws Exception
	{
		if (e == null)
			return null;
		if (e instanceof SqlNode)
		{
			rewriteStatement((SqlNode)e);
			return e;
		}
		if (e instanceof Condition)
			return rewriteCondition((Condition)e);
		return rewriteExpression(rewriteNode(e));
	}

	private void rewriteChildren(Expression e) throws Exception
	{
		for (int i = 0; i < e.children.size(); i++)
			e.children.set(i, rewrite(e.children.get(i)));
	}
}

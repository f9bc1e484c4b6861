/*
 * Turns a query tree into SQL text in one recursive pass. toSql sends statements to statement and
 * everything else to expression. statement builds SELECT, FROM, WHERE and ORDER BY, table writes
 * the join chain, and expression dispatches on the node kind. A NameResolver must be set before
 * any column or non-passthrough table is written, because both are quoted through it.
 */
package LorbeNo;

/**
 * Writes queries, conditions and expressions as SQL text: names through the NameResolver, constants
 * through the SqlSyntax. Only queries are written as statements.
 */
final class SqlWriter
{
	private final SqlSyntax syntax;
	/**
	 * Null until setNameResolver is called; SqlDialect's resolver passes itself in, so nested
	 * expressions keep the same quoting.
	 */
	private NameResolver resolver;

	private SqlWriter(SqlSyntax syntax)
	{
		this.syntax = syntax;
	}

	public static SqlWriter create(SqlSyntax syntax)
	{
		return new SqlWriter(syntax);
	}

	public void setNameResolver(NameResolver resolver)
	{
		this.resolver = resolver;
	}

	/** The text of a query, condition or expression; "" for null. */
	public String toSql(Expression node)
	{
		if (node == null)
			return "";
		return node instanceof SqlNode ? statement((SqlNode)node) : expression(node);
	}

	/** A select list, items separated by ", ". */
	public String fieldsToSql(NodeList<ColumnNode> fields)
	{
		return list(fields);
	}

	private String statement(SqlNode node)
	{
		if (node instanceof CompoundQueryNode)
		{
			CompoundQueryNode compound = (CompoundQueryNode)node;
			// Both sides are written as plain statements with no parentheses, for example "SELECT
			// a FROM t UNION SELECT a FROM u".
			return statement(compound.getLeft()) + " " + compound.getOperator() + " " + statement(compound.getRight());
		}
		if (!(node instanceof SelectNode))
			throw new IllegalArgumentException("Only queries are written, not " + node.getClass().getSimpleName());
		SelectNode select = (SelectNode)node;
		StringBuilder sb = new StringBuilder("SELECT ").append(list(select.getColumns()));
		if (select.getTable() != null)
			sb.append(" FROM ").append(table(select.getTable()));
		if (select.getWhere() != null)
			sb.append(" WHERE ").append(expression(select.getWhere()));
		// Each item always gets an explicit direction: items a (Asc) and b (Desc) give " ORDER BY
		// a ASC, b DESC".
		for (int i = 0; i < select.getOrderBy().size(); i++)
		{
			OrderItem item = select.getOrderBy().get(i);
			sb.append(i == 0 ? " ORDER BY " : ", ").append(expression(item.getExpression()));
			sb.append(item.getDirection() == SortDirection.Asc ? " ASC" : " DESC");
		}
		return sb.toString();
	}

	/** A table with its join chain: A JOIN B ON c1 JOIN C ON c2. */
	private String table(TableReference table)
	{
		StringBuilder sb = new StringBuilder(singleTable(table));
		// Each join's parts are appended in a fixed order: hints, then ON, then USING.
		for (JoinClause join = table.getJoin(); join != null; join = join.getTable().getJoin())
		{
			sb.append(' ').append(join.getJoinType()).append(" JOIN ").append(singleTable(join.getTable()));
			if (join.getHints() != null)
				sb.append(" WITH (").append(join.getHints()).append(')');
			if (join.getCondition() != null)
				sb.append(" ON ").append(expression(join.getCondition()));
			if (join.getUsingColumns() != null)
				sb.append(" USING (").append(list(join.getUsingColumns())).append(')');
		}
		return sb.toString();
	}

	private String singleTable(TableReference table)
	{
		String sql;
		// A derived table is written as its inner table wrapped in "(SELECT * FROM ...)".
		if (table.isDerived())
			sql = "(SELECT * FROM " + table(table.getInnerTable()) + ")";
		else
			sql = table.isPassthrough() ? table.getFullName() : resolver.resolve(new ColumnNode(table.getFullName()));
		return table.getAlias() == null ? sql : sql + " AS " + resolver.resolve(new ColumnNode(table.getAlias()));
	}

	private String expression(Expression e)
	{
		// A sub-query used as a value is parenthesised.
		if (e instanceof SqlNode)
			return "(" + statement((SqlNode)e) + ")";
		if (e instanceof ColumnNode)
		{
			ColumnNode column = (ColumnNode)e;
			// A bare column goes to the resolver; a computed column is written as its expression
			// plus any "AS alias".
			if (column.getExpression() == null)
				return resolver.resolve(column);
			String sql = expression(column.getExpression());
			return column.getAlias() == null ? sql : sql + " AS " + resolver.resolve(new ColumnNode(column.getAlias()));
		}
		if (e instanceof ConstantExpression)
		{
			ConstantExpression constant = (ConstantExpression)e;
			// A non-literal constant becomes a "?" placeholder.
			return constant.isLiteral() ? syntax.toLiteral(constant.getValue()) : "?";
		}
		if (e instanceof FunctionCall)
		{
			FunctionCall f = (FunctionCall)e;
			// For example, COUNT with qualifier DISTINCT and argument x gives "COUNT(DISTINCT x)".
			return f.getName() + "(" + (f.hasQualifier() ? f.getQualifier() + " " : "") + list(f.getArguments()) + ")"
				+ (f.getOptions() == null ? "" : " " + f.getOptions());
		}
		if (e instanceof ExpressionGroup)
			return "(" + list(e.children) + ")";
		if (e instanceof NotCondition)
			return "NOT " + operand(e.children.get(0));
		// Every node kind not matched above must be a Comparison; any other kind throws
		// ClassCastException here.
		Comparison c = (Comparison)e;
		// "PREDICT TRUE" writes only its right side.
		if ("PREDICT TRUE".equals(c.getOperator()))
			return expression(c.getRight());
		// For example, a, "=", quantifier ANY and a sub-query give "a = ANY (SELECT ...)".
		return operand(c.getLeft()) + " " + c.getOperator() + (c.getQuantifier() == null ? "" : " " + c.getQuantifier())
			+ " " + operand(c.getRight()) + (c.getEscape() == null ? "" : " ESCAPE " + expression(c.getEscape()));
	}

	/** An AND or OR inside another condition is put in parentheses. */
	private String operand(Expression e)
	{
		String sql = expression(e);
		// For example, x=1 AND y=2 as the left side of an OR gives "(x = 1 AND y = 2) OR z = 3";
		// NOT's operand is wrapped the same way.
		if (e instanceof Comparison && ("AND".equalsIgnoreCase(((Comparison)e).getOperator()) || "OR".equalsIgnoreCase(((Comparison)e).getOperator())))
			return "(" + sql + ")";
		return sql;
	}

	private String list(NodeList<? extends Expression> items)
	{
		// An empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (Expression item : items)
		{
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(expression(item));
		}
		return sb.toString();
	}
}

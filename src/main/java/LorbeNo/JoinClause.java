package LorbeNo;

/**
 * A join to the next table of a FROM chain: type (INNER, LEFT...), the joined table (whose own join
 * continues the chain), ON condition, USING columns and table hints.
 */
class JoinClause
{
	private final String joinType;
	private final TableReference table;
	private final Condition condition;
	private final NodeList<ColumnNode> usingColumns;
	private final String hints;

	public JoinClause(String joinType, TableReference table, Condition condition, NodeList<ColumnNode> usingColumns, String hints)
	{
		this.joinType = joinType;
		this.table = table;
		this.condition = condition;
		this.usingColumns = usingColumns;
		this.hints = hints;
	}

	public String getJoinType()
	{
		return joinType;
	}

	public TableReference getTable()
	{
		return table;
	}

	public Condition getCondition()
	{
		return condition;
	}

	public NodeList<ColumnNode> getUsingColumns()
	{
		return usingColumns;
	}

	/** Table hints such as NOLOCK, or null. */
	public String getHints()
	{
		return hints;
	}
}

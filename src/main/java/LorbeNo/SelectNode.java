package LorbeNo;

/**
 * A SELECT: columns, FROM table (with its joins), WHERE, ORDER BY, limit and offset, and the
 * parameter values added for it.
 */
class SelectNode extends QueryNode
{
	private NodeList<ColumnNode> columns = new NodeList<ColumnNode>();
	private final NodeList<OrderItem> orderBy = new NodeList<OrderItem>();
	private final NodeList<Expression> parameters = new NodeList<Expression>();
	private Condition where;
	private int limit;
	private int offset;

	public SelectNode(TableReference table)
	{
		setTable(table);
	}

	public NodeList<ColumnNode> getColumns()
	{
		return columns;
	}

	public void setColumns(NodeList<ColumnNode> columns)
	{
		this.columns = columns;
	}

	/** The FROM table: the same as getTable(). */
	public TableReference getFrom()
	{
		return getTable();
	}

	public Condition getWhere()
	{
		return where;
	}

	public void setWhere(Condition where)
	{
		this.where = where;
	}

	/** The ORDER BY items; add to this list to order the select. */
	public NodeList<OrderItem> getOrderBy()
	{
		return orderBy;
	}

	/** The row limit; 0 when none. */
	public int getLimit()
	{
		return limit;
	}

	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	/** The number of rows skipped; 0 when none. */
	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	public void addParameter(Expression parameter)
	{
		parameters.add(parameter);
	}

	/** The parameter values, in the order they were added. */
	public NodeList<Expression> getParameters()
	{
		return parameters;
	}

	@Override
	protected void acceptChildren(NodeHandler handler) throws Exception
	{
		super.acceptChildren(handler);
		for (ColumnNode column : columns)
			acceptExpression(column, handler);
		acceptExpression(where, handler);
		for (OrderItem item : orderBy)
			acceptExpression(item.getExpression(), handler);
	}
}

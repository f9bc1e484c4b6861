package LorbeNo;

/**
 * A column: either a reference by name ("Name", "o.Id" or "*"), or a select-list item made of an
 * expression and an optional alias.
 */
class ColumnNode extends Expression
{
	private final String name;
	private final String alias;

	public ColumnNode(String name)
	{
		this.name = name;
		this.alias = null;
	}

	public ColumnNode(Expression expression, String alias)
	{
		this.name = null;
		this.alias = alias;
		children.add(expression);
	}

	/** The column name, or null for an expression item. */
	public String getName()
	{
		return name;
	}

	/** The item's expression, or null for a reference by name. */
	public Expression getExpression()
	{
		return children.isEmpty() ? null : children.get(0);
	}

	public String getAlias()
	{
		return alias;
	}
}

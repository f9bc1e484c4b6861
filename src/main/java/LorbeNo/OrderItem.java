/*
 * Holds a sort expression and its direction, both final, so QueryRewriter replaces a whole item
 * when it rewrites the expression.
 */
package LorbeNo;

/**
 * One ORDER BY item.
 */
class OrderItem
{
	private final Expression expression;
	private final SortDirection direction;

	public OrderItem(Expression expression, SortDirection direction)
	{
		this.expression = expression;
		this.direction = direction;
	}

	public Expression getExpression()
	{
		return expression;
	}

	public SortDirection getDirection()
	{
		return direction;
	}
}

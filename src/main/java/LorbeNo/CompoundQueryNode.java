/*
 * Holds a set operation between two queries; a handler walking the node reaches the left query and
 * then the right one through acceptChildren.
 */
package LorbeNo;

/**
 * Two queries joined by UNION, UNION ALL, INTERSECT or EXCEPT.
 */
class CompoundQueryNode extends QueryNode
{
	private final QueryNode left;
	private final String operator;
	private final QueryNode right;

	public CompoundQueryNode(QueryNode left, String operator, QueryNode right)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public QueryNode getLeft()
	{
		return left;
	}

	public String getOperator()
	{
		return operator;
	}

	public QueryNode getRight()
	{
		return right;
	}

	@Override
	protected void acceptChildren(NodeHandler handler) throws Exception
	{
		// The left query is visited before the right, so a handler meets the nodes in the order
		// the SQL text writes them.
		left.accept(handler);
		right.accept(handler);
	}
}

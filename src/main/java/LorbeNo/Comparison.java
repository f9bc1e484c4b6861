package LorbeNo;

/**
 * A binary condition "left operator [quantifier] right [ESCAPE escape]". Conditions are combined
 * with the operators AND and OR; the operator "PREDICT TRUE" stands for its right operand alone.
 */
class Comparison extends Condition
{
	private final String quantifier;
	private final String operator;
	private final Expression escape;

	public Comparison(Expression left, String quantifier, String operator, Expression right, Expression escape)
	{
		this.quantifier = quantifier;
		this.operator = operator;
		this.escape = escape;
		children.add(left);
		children.add(right);
	}

	public Expression getLeft()
	{
		return children.get(0);
	}

	public Expression getRight()
	{
		return children.get(1);
	}

	public String getOperator()
	{
		return operator;
	}

	/** ANY, ALL or null. */
	public String getQuantifier()
	{
		return quantifier;
	}

	public Expression getEscape()
	{
		return escape;
	}
}

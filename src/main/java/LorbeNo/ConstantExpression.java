package LorbeNo;

/**
 * A constant: a literal written into the SQL text, or a parameter value written as "?".
 */
class ConstantExpression extends Expression
{
	private final Value value;
	private final boolean literal;

	/** A literal. */
	public ConstantExpression(Value value)
	{
		this.value = value;
		this.literal = true;
	}

	/** A parameter value given as text (type 2 for a number, else 1). */
	public ConstantExpression(ValueKind kind, String text)
	{
		this.value = new Value(kind == ValueKind.NUMBER ? 2 : 1, text, kind);
		this.literal = false;
	}

	public boolean isLiteral()
	{
		return literal;
	}

	public boolean isNull()
	{
		return value.getValue() == null;
	}

	public Value getValue()
	{
		return value;
	}
}

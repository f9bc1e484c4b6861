package LorbeNo;

/**
 * A part of a SQL statement that has a value: a column, constant, function call, condition or
 * sub-query.
 */
abstract class Expression
{
	/** The expressions this one is made of, in order; QueryRewriter replaces them in place. */
	protected final NodeList<Expression> children = new NodeList<Expression>();
}

package LorbeNo;

import java.util.Arrays;

/**
 * A parenthesised list of expressions, as in CONTAINS((a, b), 'x').
 */
class ExpressionGroup extends Expression
{
	public ExpressionGroup(Expression[] items)
	{
		children.addAll(Arrays.asList(items));
	}
}

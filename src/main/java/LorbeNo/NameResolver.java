package LorbeNo;

/**
 * Gives the SQL text of a name (a column, or a table or alias wrapped in a ColumnNode).
 */
interface NameResolver
{
	String resolve(Expression expression);
}

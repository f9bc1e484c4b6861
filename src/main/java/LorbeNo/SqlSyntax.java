package LorbeNo;

/**
 * How a database writes constant values.
 */
interface SqlSyntax
{
	String toLiteral(Value value);
}

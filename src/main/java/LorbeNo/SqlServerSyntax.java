package LorbeNo;

/**
 * SQL Server's literals: NULL, numbers as written, booleans as 1 and 0, other values as quoted
 * text with quotes doubled.
 */
class SqlServerSyntax implements SqlSyntax
{
	@Override
	public String toLiteral(Value value)
	{
		if (value.getValue() == null)
			return "NULL";
		switch (value.getKind())
		{
		case BOOLEAN:
			return value.getBoolean(false).booleanValue() ? "1" : "0";
		case NUMBER:
			return value.getValue().toString();
		default:
			return "'" + value.getValue().toString().replace("'", "''") + "'";
		}
	}
}

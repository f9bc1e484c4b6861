package LorbeNo;

import java.sql.Types;

/**
 * The internal type codes a Value carries (1 text, 2 decimal, 4 integer, 16 boolean) and their
 * java.sql.Types codes.
 */
final class DataTypes
{
	private DataTypes()
	{
	}

	/** Any other code gives Types.OTHER. */
	public static int toSqlType(int type)
	{
		switch (type)
		{
		case 1:
			return Types.VARCHAR;
		case 2:
			return Types.DECIMAL;
		case 4:
			return Types.INTEGER;
		case 16:
			return Types.BOOLEAN;
		default:
			return Types.OTHER;
		}
	}
}

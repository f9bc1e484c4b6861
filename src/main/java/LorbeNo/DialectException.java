package LorbeNo;

import java.sql.SQLException;

/**
 * A value a SQL dialect cannot take.
 */
public class DialectException extends SQLException
{
	public DialectException(String message)
	{
		super(message);
	}
}

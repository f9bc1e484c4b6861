package LorbeNo;

/**
 * Base of the SQL scalar functions: a name, a java.sql.Types result type and the range of
 * argument counts the function takes.
 */
public abstract class SqlFunction
{
	protected final String name;
	protected final int sqlType;
	protected final int minArgs;
	protected final int maxArgs;

	protected SqlFunction(String name, int sqlType, int minArgs, int maxArgs)
	{
		this.name = name;
		this.sqlType = sqlType;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	public abstract Object execute(ExecutionContext context, Object[] args) throws Exception;

	/** Throws when the number of arguments is outside [minArgs, maxArgs]; null counts as none. */
	protected void checkArgs(Object[] args) throws Exception
	{
		int count = args == null ? 0 : args.length;
		if (count < minArgs || count > maxArgs)
		{
			String expected = minArgs == maxArgs ? String.valueOf(minArgs) : minArgs + " to " + maxArgs;
			throw ExceptionFactory.create("Function", "The {0} function takes {1} argument(s), but {2} were given.",
					new Object[]{name, expected, count});
		}
	}

	/** True for SQL NULL. */
	protected boolean isNull(Object value)
	{
		return value == null;
	}
}

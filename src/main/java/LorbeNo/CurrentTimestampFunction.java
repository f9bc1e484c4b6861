package LorbeNo;

/**
 * CURRENT_TIMESTAMP takes no arguments and returns the current date and time as a SmartDate.
 */
public class CurrentTimestampFunction extends SqlFunction
{
	public CurrentTimestampFunction()
	{
		super("CURRENT_TIMESTAMP", java.sql.Types.TIMESTAMP, 0, 0);
	}

	@Override
	public Object execute(ExecutionContext context, Object[] args) throws Exception
	{
		checkArgs(args);
		return SmartDate.now();
	}
}

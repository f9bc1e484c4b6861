/*
 * Zero-argument GETDATE SQL function returning a TIMESTAMP by delegating to
 * CurrentTimestampFunction after checking arguments.
 */
package LorbeNo;

public class GetDateFunction extends SqlFunction
{
	public GetDateFunction()
	{
		super("GETDATE", java.sql.Types.TIMESTAMP, 0, 0);
	}

	@Override
	public Object execute(ExecutionContext context, Object[] args) throws Exception
	{
		checkArgs(args);

		return new CurrentTimestampFunction().execute(context, args);
	}
}

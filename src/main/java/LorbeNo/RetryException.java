package LorbeNo;

/**
 * A failure that may pass if the request is sent again after the given wait.
 */
public class RetryException extends ODataException
{
	private int retryAfter;

	public RetryException(String code, String message)
	{
		super(code, message);
	}

	/** The wait before a retry, in milliseconds. */
	public void setRetryAfter(int millis)
	{
		retryAfter = millis;
	}

	public int getRetryAfter()
	{
		return retryAfter;
	}
}

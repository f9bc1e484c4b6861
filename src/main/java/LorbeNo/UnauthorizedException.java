package LorbeNo;

/**
 * The service refused the request's credentials.
 */
public class UnauthorizedException extends ODataException
{
	public UnauthorizedException(String code, String message)
	{
		super(code, message);
	}
}

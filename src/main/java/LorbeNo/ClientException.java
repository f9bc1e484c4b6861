package LorbeNo;

/**
 * An error in what the caller asked for or gave.
 */
public class ClientException extends ODataException
{
	public ClientException(String message)
	{
		super("", message);
	}

	public ClientException(Throwable cause)
	{
		super("", cause.getMessage(), cause);
	}
}

package LorbeNo;

/**
 * The requested resource does not exist.
 */
public class NotFoundException extends ODataException
{
	public NotFoundException(String message)
	{
		super("404", message);
	}
}

package LorbeNo;

/**
 * Checked error of the data-access layer, carrying a code beside its message.
 */
public class ODataException extends Exception
{
	private final String code;

	public ODataException(String code, String message)
	{
		this(code, message, null);
	}

	public ODataException(String code, String message, Throwable cause)
	{
		super(message, cause);
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}

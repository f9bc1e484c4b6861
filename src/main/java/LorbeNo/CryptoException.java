package LorbeNo;

/**
 * Checked error of the crypto helpers, with a numeric error code.
 */
public class CryptoException extends Exception
{
	private final int errorCode;

	public CryptoException(int errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}

package LorbeNo;

/**
 * A block cipher mode was given input it cannot process.
 */
public class CipherException extends Exception
{
	public CipherException(String message)
	{
		super(message);
	}
}

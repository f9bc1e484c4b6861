/*
 * Unchecked wrapper for a CryptoException that keeps its message, cause and numeric error code.
 */
package LorbeNo;

public class CodedRuntimeException extends RuntimeException
	{
    private int errorCode;

    public CodedRuntimeException( CryptoException e )
		{
		super(e.getMessage(),e);
		errorCode = e.getErrorCode();
		}

    public int getErrorCode()
		{
		return errorCode;
		}

	}

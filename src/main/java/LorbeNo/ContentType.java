package LorbeNo;

/**
 * The content type a request is sent with.
 */
public enum ContentType
{
	JSON("application/json");

	final String mimeType;

	ContentType(String mimeType)
	{
		this.mimeType = mimeType;
	}
}

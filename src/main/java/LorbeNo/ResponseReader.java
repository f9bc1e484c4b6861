package LorbeNo;

import java.nio.charset.Charset;

/**
 * Sends a request and returns its answer's body, raw or as text, without making rows of it.
 */
public class ResponseReader
{
	public byte[] readBytes(HttpConnection connection, String method) throws ODataException
	{
		return connection.send(method);
	}

	/** An empty charset reads UTF-8. */
	public String readText(HttpConnection connection, String method, String charset) throws ODataException
	{
		return new String(connection.send(method), Charset.forName(StringUtils.isNullOrEmpty(charset) ? "utf-8" : charset));
	}
}

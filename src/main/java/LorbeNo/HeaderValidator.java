package LorbeNo;

import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * Links a connection to its collector: the collector prepares the request and reads the answer,
 * once the answer is seen to carry the required header. A missing header leaves the error here.
 */
public class HeaderValidator
{
	public ODataException error;
	private final HeaderCollector collector;
	private final String requiredHeader;
	private String charset = "utf-8";

	public HeaderValidator(HeaderCollector collector, HttpConnection connection, String requiredHeader)
	{
		this.collector = collector;
		this.requiredHeader = requiredHeader;
		connection.validator = this;
	}

	public void setCharset(String charset)
	{
		this.charset = charset;
	}

	void prepare(HttpRequest request)
	{
		collector.addHeaders(request);
	}

	ODataException fail(int status, byte[] body)
	{
		return collector.error(status, new String(body, Charset.forName(charset)));
	}

	void receive(Hashtable<String, String> headers, byte[] body) throws ODataException
	{
		if (!StringUtils.isNullOrEmpty(requiredHeader) && !headers.containsKey(requiredHeader.toLowerCase()))
		{
			error = new ODataException("500", "The response has no " + requiredHeader + " header.");
			return;
		}
		collector.read(new String(body, Charset.forName(charset)));
	}
}

package LorbeNo;

import java.net.http.HttpClient;
import java.util.ArrayList;
import java.util.List;

/**
 * What a request is made of before HttpConnection sends it: URL, method, headers and content type,
 * plus the JSON path and named element paths its answer is read by.
 */
public class HttpRequest
{
	String serviceUrl;
	HttpClient client;
	CoreCalendar logger;
	String url;
	String method = "GET";
	ContentType contentType;
	String path = "";
	final List<HttpHeader> headers = new ArrayList<HttpHeader>();
	final List<String[]> parameters = new ArrayList<String[]>();

	public HttpRequest()
	{
	}

	/** A URL set later that is not absolute is taken relative to serviceUrl. */
	public HttpRequest(String serviceUrl, HttpClient client)
	{
		this.serviceUrl = serviceUrl;
		this.client = client;
	}

	public void setLogger(CoreCalendar logger)
	{
		this.logger = logger;
	}

	public void addHeader(String name, String value)
	{
		headers.add(new HttpHeader(name, value));
	}

	public void setAuthorization(String value)
	{
		headers.removeIf(h -> h.name.equalsIgnoreCase("Authorization"));
		addHeader("Authorization", value);
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public void setContentType(ContentType type)
	{
		this.contentType = type;
	}

	/** Appends to the JSON path of the answer's rows, such as "/json/Items". */
	public void appendPath(String path)
	{
		this.path = this.path + path;
	}

	/** Names an element of each answer row by its JSON path. */
	public void addParameter(String name, String value)
	{
		parameters.add(new String[]{name, value});
	}
}

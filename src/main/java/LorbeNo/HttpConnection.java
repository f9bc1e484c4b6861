package LorbeNo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sends one HttpRequest with java.net.http and keeps the answer's status and headers. An error
 * status throws ODataException and leaves the status here. A HeaderValidator linked to the
 * connection adds the settings' headers first and gets the answer after.
 */
public class HttpConnection
{
	private final HttpRequest request;
	private String body = "";
	private int statusCode;
	private final Hashtable<String, String> headers = new Hashtable<String, String>();
	private InputStream stream;
	HeaderValidator validator;

	public HttpConnection(HttpRequest request)
	{
		this.request = request;
	}

	public void setBody(String body)
	{
		this.body = body == null ? "" : body;
	}

	/** Sends the request and passes the answer to the linked validator. */
	public void execute(String method) throws ODataException
	{
		byte[] answer = send(method);
		if (validator != null)
		{
			validator.receive(headers, answer);
		}
	}

	/** Sends the request and returns the answer's body. */
	byte[] send(String method) throws ODataException
	{
		if (validator != null)
		{
			validator.prepare(request);
		}
		URI uri = StringUtils.isNullOrEmpty(request.serviceUrl) ? URI.create(request.url) : URI.create(request.serviceUrl).resolve(request.url);
		java.net.http.HttpRequest.Builder builder = java.net.http.HttpRequest.newBuilder(uri).method(method,
				body.isEmpty() && !method.equals("POST") && !method.equals("PUT") ? java.net.http.HttpRequest.BodyPublishers.noBody() : java.net.http.HttpRequest.BodyPublishers.ofString(body));
		for (HttpHeader header : request.headers)
		{
			if (header.value != null)
			{
				builder.header(header.name, header.value);
			}
		}
		if (request.contentType != null)
		{
			builder.header("Content-Type", request.contentType.mimeType);
		}
		log(method + " " + uri);
		try
		{
			HttpClient client = request.client != null ? request.client : HttpClient.newHttpClient();
			HttpResponse<InputStream> response = client.send(builder.build(), HttpResponse.BodyHandlers.ofInputStream());
			statusCode = response.statusCode();
			stream = response.body();
			byte[] answer = stream.readAllBytes();
			for (Map.Entry<String, List<String>> entry : response.headers().map().entrySet())
			{
				headers.put(entry.getKey().toLowerCase(Locale.ROOT), String.join(", ", entry.getValue()));
			}
			log(statusCode + " " + uri);
			if (statusCode >= 400)
			{
				throw validator != null ? validator.fail(statusCode, answer) : new ODataException(String.valueOf(statusCode), "HTTP " + statusCode);
			}
			return answer;
		}
		catch (IOException e)
		{
			throw new ODataException("", StringUtils.asString(e), e);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new ODataException("", "Interrupted.", e);
		}
	}

	/** 0 until an answer arrived. */
	public int getStatusCode()
	{
		return statusCode;
	}

	/** The answer's headers by lower-case name. */
	public Hashtable getHeaders()
	{
		return headers;
	}

	public void close()
	{
		try
		{
			if (stream != null)
			{
				stream.close();
			}
		}
		catch (IOException e)
		{
			log("close: " + e.getMessage());
		}
	}

	private void log(String message)
	{
		if (request.logger != null)
		{
			request.logger.write(2, message);
		}
	}
}

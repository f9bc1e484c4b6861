package LorbeNo;

import java.net.http.HttpClient;
import java.time.Duration;

/**
 * Creates the HTTP client of a connection and finds tables and condition values for the REST
 * handlers.
 */
public final class HttpClientFactory
{
	private HttpClientFactory()
	{
	}

	/** The connection property Timeout, in seconds, limits connecting; 0 or none waits indefinitely. */
	public static HttpClient createClient(ConnectionSettings settings)
	{
		HttpClient.Builder builder = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL);
		ConnectionProperties connection = (ConnectionProperties)settings.getObject("connection");
		int timeout = connection == null ? 0 : connection.getInt("Timeout", 0);
		if (timeout > 0)
		{
			builder.connectTimeout(Duration.ofSeconds(timeout));
		}
		return builder.build();
	}
}

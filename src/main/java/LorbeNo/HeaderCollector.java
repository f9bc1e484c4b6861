package LorbeNo;

/**
 * The receiving side of a request: adds the settings' headers to it, turns its answer into rows
 * and an error answer into an exception. When enabled it also puts the answer's headers and URL
 * into each row.
 */
public interface HeaderCollector
{
	void setEnabled(boolean enabled);

	/** The connection whose answer headers go into the rows. */
	void collect(HttpConnection connection);

	void setUrl(String url);

	void addHeaders(HttpRequest request);

	void read(String body) throws ODataException;

	ODataException error(int status, String body);
}

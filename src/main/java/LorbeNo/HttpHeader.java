package LorbeNo;

/**
 * A request header: its name and value.
 */
public class HttpHeader
{
	final String name;
	final String value;

	HttpHeader(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
}

package LorbeNo;

/**
 * What ODataClient keeps of one request: the connection and, when read, the raw or decoded body.
 */
public class Response
{
	byte[] bytes;
	String text;
	HttpConnection connection;
}

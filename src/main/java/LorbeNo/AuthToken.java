package LorbeNo;

/**
 * The access token a request is authorised with.
 */
public class AuthToken
{
	String value;

	/** The session's token. */
	public static AuthToken fromSession(HttpSession session) throws ODataException
	{
		AuthToken token = new AuthToken();
		token.value = session.get("token");
		return token;
	}

	/** A token given with its scheme, such as "Bearer abc", keeps only the token. */
	public void configure(ConnectionSettings settings) throws ODataException
	{
		if (value.regionMatches(true, 0, "Bearer ", 0, 7))
		{
			value = value.substring(7).trim();
		}
	}
}

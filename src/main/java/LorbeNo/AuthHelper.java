package LorbeNo;

/**
 * Readies a session's token and builds the Authorization header of a token.
 */
public final class AuthHelper
{
	private AuthHelper()
	{
	}

	/** Trims the session's token: a token pasted with its line end would not make a valid header. */
	public static void prepareSession(HttpSession session) throws ODataException
	{
		session.set("token", StringUtils.valueOrDefault(session.get("token"), "").trim());
	}

	/** A bearer token is sent alike for every method and URL. */
	public static String getAuthHeader(AuthToken token, String method, String url) throws ODataException
	{
		return "Bearer " + token.value;
	}
}

package LorbeNo;

/**
 * Creates the sessions that hold request arguments and rows.
 */
public final class SessionFactory
{
	private SessionFactory()
	{
	}

	public static HttpSession create()
	{
		return new HttpSession();
	}
}

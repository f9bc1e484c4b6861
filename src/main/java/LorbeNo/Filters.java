package LorbeNo;

/**
 * Holds the kinds of action a response filter is registered for.
 */
public final class Filters
{
	private Filters()
	{
	}

	public enum Action
	{
		SELECT
	}
}

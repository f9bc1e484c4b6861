package LorbeNo;

/**
 * Gives the separator of the delimited text a key names.
 */
final class Separators
{
	private Separators()
	{
	}

	/** The key's separator; null for no key. The caller reads null or empty as ",". */
	static String forKey(Key key)
	{
		return key == null ? null : key.separator;
	}
}

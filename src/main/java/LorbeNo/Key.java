package LorbeNo;

/**
 * Names one entry of a store. Keys are told apart by identity; each carries the separator of its
 * entry's delimited text.
 */
final class Key
{
	final String separator;

	public Key(String separator)
	{
		this.separator = separator;
	}
}

package LorbeNo;

/**
 * Base of the cipher presets: holds the three parameters configure is given and the variant. No
 * caller reads them, so their meaning is not stated here.
 */
class BaseCipher
{
	protected int variant;
	private int first;
	private int second;
	private boolean flag;

	protected void configure(int first, int second, boolean flag)
	{
		this.first = first;
		this.second = second;
		this.flag = flag;
	}
}

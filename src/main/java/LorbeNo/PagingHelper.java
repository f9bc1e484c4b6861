package LorbeNo;

/**
 * Sets the page size of a table read: the connection property PageSize (1000 by default) becomes
 * the top arg, unless the args already name one.
 */
public class PagingHelper
{
	private HttpSession args;
	private int pageSize;

	public void init(ConnectionSettings settings, ConnectionProperties properties, HttpSession args) throws ODataException
	{
		this.args = args;
	}

	public void configure(ConnectionProperties properties, HttpSession args) throws ODataException
	{
		pageSize = properties.getInt("PageSize", 1000);
	}

	public void apply() throws ODataException
	{
		if (StringUtils.isNullOrEmpty(args.get("top")))
		{
			args.set("top", String.valueOf(pageSize));
		}
	}
}

package LorbeNo;

/**
 * The request params of a select on an accounting service table. When the table has an extra path
 * column, the value the WHERE gives it is the entity key, which ends the path unless the session
 * gave an extra path value.
 */
public class JsonQueryBuilder extends RequestParams
{
	private Condition where;

	public void build(SelectNode query) throws ODataException
	{
		where = query.getWhere();
	}

	@Override
	public String getPath() throws ODataException
	{
		if (StringUtils.isBlank(extraPathValues))
		{
			extraPathValues = getEntityKey();
		}
		return super.getPath();
	}

	/** The resource path, followed by the entity key when there is one. */
	public String getEntityPath()
	{
		String key = getEntityKey();
		return StringUtils.isNullOrEmpty(key) ? resourcePath : resourcePath + "/" + key;
	}

	public String getEntityKey()
	{
		return where == null || StringUtils.isBlank(extraPathColumn) ? null : HttpClientFactory.findColumnValue(where, extraPathColumn);
	}
}

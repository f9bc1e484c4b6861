package LorbeNo;

import java.util.Hashtable;

/**
 * Where a request to the accounting service goes: base URL, company file id, resource path, and a
 * value of the extra path column when the table has one.
 */
public class RequestParams
{
	protected String baseUrl;
	protected String companyFileId;
	protected String resourcePath;
	protected String extraPathColumn;
	protected String extraPathValues;
	protected boolean allowEmpty;
	protected Hashtable<String, ColumnValue> columns = new Hashtable<String, ColumnValue>();

	public void setBaseUrl(String url)
	{
		this.baseUrl = url;
	}

	public String getBaseUrl()
	{
		return baseUrl;
	}

	public void setResourcePath(String path)
	{
		this.resourcePath = path;
	}

	public void setExtraPathColumn(String column)
	{
		this.extraPathColumn = column;
	}

	public void setExtraPathValues(String values)
	{
		this.extraPathValues = values;
	}

	/** Whether the extra path column may go without a value, as when a whole entity set is read. */
	public void setFlag(boolean allowEmpty)
	{
		this.allowEmpty = allowEmpty;
	}

	/** Takes the company file id and column values of params that HttpClientFactory.create made. */
	public void load(Object source)
	{
		companyFileId = ((RequestParams)source).companyFileId;
		columns = ((RequestParams)source).columns;
	}

	/** The values of the row a request writes, by lower-cased column name. */
	public Hashtable getColumns()
	{
		return columns;
	}

	public String getCompanyFileId()
	{
		return companyFileId;
	}

	public void setCompanyFileId(String id)
	{
		this.companyFileId = id;
	}

	/** {base URL}/{company file id}/{resource path}[/{extra path value}]. */
	public String getPath() throws ODataException
	{
		if (!StringUtils.isBlank(extraPathColumn) && StringUtils.isBlank(extraPathValues) && !allowEmpty)
		{
			throw new ODataException("500", "Column '" + extraPathColumn + "' is required");
		}
		String path = StringUtils.valueOrDefault(baseUrl, "").replaceAll("/+$", "");
		for (String part : new String[]{companyFileId, resourcePath, extraPathValues})
		{
			if (!StringUtils.isBlank(part))
			{
				path = path + "/" + part;
			}
		}
		return path;
	}
}

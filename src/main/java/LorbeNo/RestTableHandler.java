package LorbeNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Reads a table of a REST service through ODataClient, page by page, into the row context.
 * Subclasses set the request up in executeQuery and call runQuery; each row reaches processRow.
 */
public abstract class RestTableHandler implements RowListener
{
	protected QueryState queryState;
	protected ConnectionProperties properties;
	protected HttpSession args;
	protected Context context;
	protected String identifierName;
	protected String version;
	protected boolean pageable = true;
	protected boolean fullScan;
	protected boolean allowDuplicates;
	protected boolean usePaging = true;
	protected boolean useSorting = true;
	protected boolean useFiltering = true;
	protected boolean pushDown = true;
	protected Map<String, String> dependentColumns = new HashMap<String, String>();
	protected String requestPath;
	protected String resourcePath;
	protected String basePath;
	protected int currentOffset;
	private int pageRows;

	public abstract void executeQuery(ConnectionSettings settings) throws ODataException;

	/** Sets the request up for the count the select asks. */
	public abstract void configureCountQuery() throws ODataException;

	/**
	 * Takes the args, connection properties ("connection") and row context ("context") from the
	 * settings, copies the queried table's settings into the args where the args set none, and
	 * reads the select ("query") into queryState: a COUNT(*) column makes a count query,
	 * count-only when it is the only one.
	 */
	protected void loadSettings(ConnectionSettings settings) throws ODataException
	{
		args = settings.getSession();
		properties = (ConnectionProperties)settings.getObject("connection");
		context = (Context)settings.getObject("context");
		SelectNode query = (SelectNode)settings.get("query");
		HttpClientFactory.getTable(settings, query.getFrom().getName(), true).copySettings(args);
		for (ColumnNode column : query.getColumns())
		{
			if (column.getExpression() instanceof FunctionCall && ((FunctionCall)column.getExpression()).getName().equalsIgnoreCase("COUNT"))
			{
				queryState.countQuery = true;
				queryState.countColumn = StringUtils.valueOrDefault(column.getAlias(), "count");
			}
		}
		queryState.countOnly = queryState.countQuery && query.getColumns().size() == 1;
	}

	protected void setDateFormat(String format)
	{
		args.set("DateTimeFormat", format);
	}

	/**
	 * Sends requestPath, then the next page while a page brought items (for a sub-repeat table,
	 * parent items, which may have no rows) and hasMoreRecords says so. Each request has its own
	 * ODataClient.
	 */
	protected void runQuery(ConnectionSettings settings) throws ODataException
	{
		if (queryState.isCountQuery())
		{
			configureCountQuery();
		}
		while (true)
		{
			pageRows = 0;
			ODataClient client = new ODataClient(settings);
			client.setODataVersion(version);
			if (!StringUtils.isNullOrEmpty(args.get("format")))
			{
				client.setFormat(args.get("format"));
			}
			client.sendRequest(requestPath, identifierName, "GET");
			if (StringUtils.parseInt(args.get("pageitems"), 0) == 0 || !hasMoreRecords(pageRows))
			{
				return;
			}
			setupNextPage(args, false, new Hashtable<String, String>(), "GET", args.get("nextpagelink"), StringUtils.parseInt(args.get("top"), 0), true, 0, new Hashtable<String, String>(), new ArrayList<String>());
		}
	}

	/** Another page follows a full scan of a pageable table while the answer gave a next-page link. */
	public boolean hasMoreRecords(int recordsRetrieved)
	{
		return pageable && fullScan && recordsRetrieved > 0 && !StringUtils.isNullOrEmpty(args.get("nextpagelink"));
	}

	/** Copies the row, and the values its path gave the dependent columns, into the context. */
	@Override
	public void processRow(HttpSession session) throws ODataException
	{
		pageRows++;
		for (String name : session.getNames())
		{
			context.setValue(name, session.get(name));
		}
		for (Map.Entry<String, String> column : dependentColumns.entrySet())
		{
			context.setValue(column.getKey(), column.getValue());
		}
		context.flush();
	}

	/** "cdataoffset=N" skips to row N of the same request; any other link is requested as it is. */
	protected void setupNextPage(HttpSession session, boolean nextPageProtocolNormalized, Hashtable<String, String> requestHeaders, String nextPageRequestType, String nextPage, int pageSize, boolean isMorePages, int totalPages, Hashtable<String, String> dataPathsTargetMapping, List<String> dataPathsOptionalParts) throws ODataException
	{
		if (nextPage.startsWith("cdataoffset="))
		{
			currentOffset = Integer.parseInt(nextPage.substring(12));
			session.set("skip", String.valueOf(currentOffset));
		}
		else
		{
			session.set("directurl", nextPage);
		}
	}
}

/*
 * Runs a paged REST query that reads JSON rows, setting request arguments from connection
 * properties and the parsed SELECT before handing execution to the base handler. executeQuery sets
 * up paging, headers, error paths and the request path, then switches to a sub-repeat mode when
 * subRepeatElement is set, which turns off paging and push-down, keeps hasMoreRecords true and
 * builds next-page offsets itself. processRow fills count columns and numbers rows within each
 * parent key; rate-limit and server errors from runQuery are rethrown as RetryException.
 */
package LorbeNo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class JsonPagedTableHandler extends RestTableHandler implements RowListener 
{

	/**
	 * idCounter and lastKeyValue persist across processRow calls to number rows within a run of
	 * matching parent keys.
	 */
	private String parentKeyName = null;
	private int idCounter = 0;
	private String lastKeyValue = null;
	
	private String entityPath;
	private String entityKey;

	private ArrayList<String> extraPathColumns = new ArrayList<>();
	
	private PagingHelper pagingHelper = new PagingHelper();
	private JsonSchemaHelper jsonHelper = new JsonSchemaHelper();

	private int pageSize;
	private boolean hasSubRepeat;

	@Override
	public void executeQuery(ConnectionSettings connectionSettings) throws ODataException
	{
		this.queryState = new QueryState();
		
		loadSettings(connectionSettings);
		
		pagingHelper.init(connectionSettings, properties, args);
		
		pagingHelper.configure(properties, args);
		pagingHelper.apply();

		MyobJsonRequest.addHeaders(args);

		applyDefaults();
		
		setDateFormat("yyyy-MM-ddTHH:mm:ss");

		initFromQuery(connectionSettings);
		
		String xpath = args.get("xpath");
		String subRepeatElement = args.get("subRepeatElement");
		String extraPathColumn = args.get("extraPathColumn");
		
		identifierName = "entityhref"; //identifier
		version = "2.0";
		
		boolean xpathEmpty= StringUtils.isNullOrEmpty(xpath);
		hasSubRepeat = !StringUtils.isNullOrEmpty(subRepeatElement);
		if(hasSubRepeat)
		{
			pageable = false;
		}
		
		SelectNode query = (SelectNode)connectionSettings.get("query");
		
		// Offset step used by setupNextPage in sub-repeat mode; defaults to 1000.
		pageSize = properties.getInt("PageSize", 1000);

		String idValue = null;
		if (query.getWhere() != null)
		{
			idValue = HttpClientFactory.findColumnValue(query.getWhere(), "id");
		}
		
		// A query without an id in WHERE is a full scan; with an id and an offset page provider,
		// duplicate rows are allowed.
		if (StringUtils.isNullOrEmpty(idValue))
		{
			fullScan = true;
		}

		PageProvider pageProvider = (PageProvider)context.getObject("pageprovider");

		if (!fullScan && pageProvider instanceof OffsetPageProvider)
		{
			allowDuplicates = true;
		}
		
		//add to extraCols
		if(!StringUtils.isNullOrEmpty(extraPathColumn))
		{
			this.extraPathColumns.add(extraPathColumn);
		}
		
		if (this.extraPathColumns.size() > 0)
		{
			this.queryState.setExtraColumns(StringUtils.join(this.extraPathColumns));
		}
		
		usePaging = false;
		this.useSorting = false;
		useFiltering = false;
		
		// Sub-repeat mode needs xpath because pushOnNavigation is built from it by dropping its
		// first character, e.g. "/items" becomes "items".
		if (xpathEmpty && hasSubRepeat)
		{
			throw new ODataException("500", "Invalid table configuration");
		}
		
		if (!xpathEmpty)
		{
			args.set("xpathentityname", xpath);
		}
		
		if (hasSubRepeat)
		{
			args.set("subrepeatXPaths", subRepeatElement);
			args.set("pushOnNavigation", xpath.substring(1));
			
			pushDown = false;
		}
		
		//add to args
		args.set("format", "json");
		args.set("setcustompaths", "/json" + xpath);
		
		//record dependent columns values
		if(!StringUtils.isNullOrEmpty(entityKey) && !StringUtils.isNullOrEmpty(extraPathColumn))
			dependentColumns.put(extraPathColumn, entityKey);
		
		initHelper(connectionSettings);
		
		try
		{
			runQuery(connectionSettings);
		}
		catch(ODataException ex)
		{
			String message = StringUtils.asString(ex);
			boolean is429 = StringUtils.containsText(message, "RateLimitError", true);

			// Text mentioning RateLimitError becomes a retryable 429 and Internal Server Error a
			// retryable 500, both with retry-after 1000; other errors are rethrown unchanged.
			if (is429 || (StringUtils.containsText(message, "Internal Server Error", true)))
			{
				RetryException retryException = new RetryException(is429 ? "429" : "500", message);
				retryException.setRetryAfter(1000);

				throw retryException;					
			}

			throw ex;
		}
	}

	/**
	 * In sub-repeat mode this returns true whatever the base handler decides.
	 */
	@Override
    public boolean hasMoreRecords(int recordsRetrieved) 
    {
        boolean hasMoreRecords = super.hasMoreRecords(recordsRetrieved);
        if ( hasSubRepeat && !hasMoreRecords) 
        {
            hasMoreRecords = true;
        }
        return hasMoreRecords;
    }

	/**
	 * Count queries request one item and map its Count field to count; count-only queries read it
	 * from the JSON root rather than the entity path.
	 */
	@Override
	public void configureCountQuery() throws ODataException
	{
		if (queryState.isCountQuery())
		{
			if (queryState.isCountOnly())
			{
				args.set("setcustompaths", "/json");
			}
			args.set("top", "1");
			args.add("elementmap:path", "Count");
			args.add("elementmap:name", "count");
		}
	}

	@Override
	public void processRow(HttpSession session) throws ODataException
	{
		// The count goes into the count column; count-only queries flush that single row and skip
		// normal row handling.
		if (queryState.isCountQuery())
		{
			// reset flag
			fullScan = false;

			context.setValue(queryState.getCountColumn(), session.getValue("count"));
	
			if (queryState.isCountOnly())
			{
				context.flush();
				return;
			}
		}
		
		// Synthesizes an id for child rows that counts up while the parent key matches the
		// previous one and restarts at 1 on a new key; if matches treats equal strings as
		// matching, keys A, A, B give ids 1, 2, 1.
		if (!StringUtils.isNullOrEmpty(parentKeyName))
		{
			// Seeding lastKeyValue with the first key makes the first row a match, so its id is 1.
			if (StringUtils.isNullOrEmpty(lastKeyValue))
			{
				lastKeyValue = session.getValue(parentKeyName);
			}
			
			String keyValue = session.getValue(parentKeyName);
			
			if (!StringUtils.isNullOrEmpty(keyValue))
			{
				if (StringUtils.matches(
					keyValue,
					lastKeyValue))
				{
					idCounter += 1;
				}
				else
				{
					idCounter = 1;
					lastKeyValue = keyValue;
				}
	
				context.setValue("id", String.valueOf(idCounter));
			}
		}
		
		// call base
		super.processRow(session);
	}
		
	
	@Override
	protected void setupNextPage(HttpSession session, boolean nextPageProtocolNormalized, Hashtable<String, String> requestHeaders, String nextPageRequestType, String nextPage, int pageSize, boolean isMorePages, int totalPages, Hashtable<String, String> dataPathsTargetMapping, List<String> dataPathsOptionalParts) throws ODataException
	{
		// Replaces the given next page with an offset built from this.pageSize, not the pageSize
		// argument, e.g. currentOffset 2000 and page size 1000 give cdataoffset=3000.
		if (hasSubRepeat)
		{
			nextPage = "cdataoffset=" + (currentOffset + this.pageSize);
		}
		
		super.setupNextPage(session, nextPageProtocolNormalized, requestHeaders, nextPageRequestType, nextPage, pageSize, isMorePages, totalPages, dataPathsTargetMapping, dataPathsOptionalParts);
	}
	
	/**
	 * Derives the request path and entity path and key from the SELECT through JsonQueryBuilder,
	 * and reads the parent key name and whether the table kind is entityset from the table's
	 * properties.
	 */
	private void initFromQuery(ConnectionSettings settings) throws ODataException
	{
		args.set("token", args.get("oauthaccesstoken"));
		SelectNode query = (SelectNode)settings.get("query");
		
		JsonQueryBuilder queryBuilder = new JsonQueryBuilder();
				
		boolean isAggregateQuery = false;
		
		TableInfo commonTable = HttpClientFactory.getTable(settings, query.getFrom().getName(), true);
		
		isAggregateQuery = StringUtils.equalsIgnoreCase(commonTable.getProperty("other:TableKind"), "entityset");
				
		parentKeyName = commonTable.getProperty("other:parentKeyName");

		queryBuilder.build(query);
		
		MyobJsonRequest.configure(settings, args, queryBuilder, isAggregateQuery);
		
		String path = queryBuilder.getPath();
	
		requestPath = path;
		resourcePath = path;
		basePath = path;
		
		entityPath = queryBuilder.getEntityPath();
		entityKey = queryBuilder.getEntityKey();
	}
	
	private void applyDefaults() throws ODataException
	{				
		StringUtils.setErrorHandling(
				args,
				MyobJsonRequest.messageErrorPaths,
				MyobJsonRequest.errorCodePaths,
				null,
				null,
				null,
				null,
				null,
				null);
	}
	
	private void initHelper(ConnectionSettings settings) throws ODataException
	{
		jsonHelper.initialize(settings);
	}
}

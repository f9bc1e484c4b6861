package LorbeNo;

/**
 * A request to the accounting service's JSON API. execute runs it: the kind (GetRequest,
 * PostRequest, PutRequest, DeleteRequest) sets its method, URL and headers from the settings, its
 * body holds the row's column values, and the answer comes back as rows; an error answer becomes
 * an ODataException whose code and message are read at codePaths and messagePaths.
 */
public abstract class BaseRequest
{
	protected String[] messagePaths;
	protected String[] codePaths;
	protected HttpSession session;
	protected String companyFileId;
	protected ResponseParser cursor;
	protected RequestParams params;
	protected ConnectionSettings connectionSettings;
	protected ResponseParser parser;
	protected FilterRegistry filters;
	protected HttpRequest request;
	protected PropertySource propertySource;
	protected TableDef table;

	/**
	 * Runs the request once with the settings: their args ("table" names the table, the rest as
	 * for a read), the connection properties ("connection"), whose database holds the temp tables,
	 * and the row's column values ("row", an HttpSession). POST and PUT send the row as a JSON
	 * body and check its required columns; GET and DELETE send its values flat.
	 *
	 * @return the rows of the answer
	 */
	public HttpSession[] execute(ConnectionSettings settings) throws ODataException
	{
		initialise();
		prepare(settings);
		buildRequest();
		boolean withBody = this instanceof PostRequest || this instanceof PutRequest;
		session.set("postdata", withBody ? buildQuery("") : buildDefaultQuery());
		if (withBody)
		{
			validateRequired();
		}
		connectionSettings.setAttribute("OpSettings", request);
		HttpSession[] rows = connectionSettings.execute(filters, session);
		parser.read(rows);
		cursor = parser;
		return rows;
	}

	/**
	 * Takes the settings' args as the session, with the settings of their table where they set
	 * none, the connection properties, the company file id of the args, and the error paths.
	 */
	public void prepare(ConnectionSettings connection) throws ODataException
	{
		connectionSettings = connection;
		session = connection.getSession();
		propertySource = (PropertySource)connection.getObject("connection");
		table = HttpClientFactory.getTable(propertySource, session.get("table"));
		table.copySettings(session);
		companyFileId = session.get("companyfileid");
		StringUtils.setErrorHandling(session, messagePaths, codePaths, null, null, null, null, null, null);
	}

	/** Creates the parser, params, filters and HTTP request of a run. */
	public abstract void initialise() throws ODataException;

	protected abstract void registerSelectFilter();

	/** Sets the request's method, URL, answer path and parameters. */
	protected abstract void buildRequest() throws ODataException;

	/** The JSON body of the row's values under the node name. */
	protected abstract String buildQuery(String nodeName) throws ODataException;

	/** The row's values, flat. */
	protected abstract String buildDefaultQuery() throws ODataException;

	/** Throws when the row lacks a required column. */
	protected abstract void validateRequired() throws ODataException;
}

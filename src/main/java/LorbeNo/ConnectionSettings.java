package LorbeNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of one query: named settings read from its args, named objects ("connection": the
 * ConnectionProperties, "query": the select, "context": the row context, "logger" from the logfile
 * setting), and the row being built, which commit hands to the RowListener.
 */
public class ConnectionSettings
{
	private final HttpSession args;
	private final Map<String, Object> objects;
	private final RowListener listener;
	private SessionState sessionState = new SessionState();
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public ConnectionSettings(HttpSession args, Map<String, Object> objects, RowListener listener)
	{
		this.args = args;
		this.objects = objects == null ? new HashMap<String, Object>() : objects;
		this.listener = listener;
	}

	/** The setting's first value, or "" when it is not set. */
	public String getSetting(String name)
	{
		return StringUtils.valueOrDefault(args.get(name), "");
	}

	public int getSettingCount(String name)
	{
		return args.count(name);
	}

	public String getSettingAt(String name, int index)
	{
		return args.get(name, index);
	}

	/** The url setting. */
	public String getServiceUrl()
	{
		return getSetting("url");
	}

	/** The args the settings are read from. */
	public HttpSession getSession()
	{
		return args;
	}

	public Object getObject(String name)
	{
		if (name.equals("logger"))
		{
			return StringUtils.isNullOrEmpty(getSetting("logfile")) ? null : Logging.getLogger(getSetting("logfile"));
		}
		return objects.get(name);
	}

	public Object get(String name)
	{
		return getObject(name);
	}

	public SessionState getSessionState()
	{
		return sessionState;
	}

	public Object getAttribute(String name)
	{
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value)
	{
		attributes.put(name, value);
	}

	public HttpSession newSession()
	{
		return new HttpSession();
	}

	/**
	 * Sends the HttpRequest of the attribute "OpSettings" with the session as its settings (its
	 * header:name#/header:value# headers, postdata as the body, the error paths) and returns the
	 * answer's rows: with a SelectFilter those at the request's path, else those of the whole body,
	 * read by the request's element parameters where it has any.
	 */
	public HttpSession[] execute(FilterRegistry filters, HttpSession session) throws ODataException
	{
		HttpRequest request = (HttpRequest)getAttribute("OpSettings");
		List<HttpSession> rows = new ArrayList<HttpSession>();
		session.set("setcustompaths", filters.filters.containsKey(SelectFilter.class) ? request.path : "/json");
		HttpConnection connection = new HttpConnection(request);
		connection.setBody(session.get("postdata"));
		ODataResponseHandler handler = new ODataResponseHandler(new ConnectionSettings(session, objects, rows::add));
		handler.elements = request.parameters;
		new HeaderValidator(handler, connection, session.get("requireheader"));
		try
		{
			connection.execute(request.method);
		}
		finally
		{
			connection.close();
		}
		return rows.toArray(new HttpSession[0]);
	}

	/** Hands the row to the listener when it is completed, and starts a new row. */
	public void commit() throws ODataException
	{
		SessionState state = sessionState;
		sessionState = new SessionState();
		if (state.completed && listener != null)
		{
			listener.processRow(state.row);
		}
	}
}

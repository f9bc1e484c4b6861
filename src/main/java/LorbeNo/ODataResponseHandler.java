package LorbeNo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.StreamSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Turns a JSON answer into rows. Rows are the objects at the repeat path (setcustompaths, where
 * "/json" is the body's root; OData's "value" by default), or the body itself for byId and
 * singleton. With pushOnNavigation each row also gets the plain values of the items above it.
 * Where element name/path pairs are given, a row holds instead the value at each element path under
 * its name; the path starts at the row, or at the first item above it with pushOnNavigation.
 * elementmap:path/elementmap:name pairs copy a value of the body's root into every row. Each row
 * is set on the settings' session state and committed. The answer's next-page link goes to the
 * "nextpagelink" arg, and the number of items of its first list to "pageitems". An error answer
 * gives its message and code at the registered error paths.
 */
public class ODataResponseHandler implements HeaderCollector
{
	private static final String[] nextLinkNames = {"NextPageLink", "@odata.nextLink", "odata.nextLink"};
	private static final String[][] collectionSeparators = {{"csv", ","}, {"ssv", " "}, {"tsv", "\t"}, {"pipes", "|"}};

	public boolean byId;
	public boolean singleton;
	public String collectionFormat;
	public String pushOnNavigation;
	/** The element name/path pairs: the settings' elementname/elementpath, or a request's parameters. */
	List<String[]> elements = new ArrayList<String[]>();

	private final ConnectionSettings settings;
	private boolean enabled;
	private HttpConnection connection;
	private String url;
	private int pageItems;

	public ODataResponseHandler(ConnectionSettings settings)
	{
		this.settings = settings;
		for (int i = 0; i < settings.getSettingCount("elementname"); i++)
		{
			elements.add(new String[]{settings.getSettingAt("elementname", i), settings.getSettingAt("elementpath", i)});
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public void collect(HttpConnection connection)
	{
		this.connection = connection;
	}

	@Override
	public void setUrl(String url)
	{
		this.url = url;
	}

	/** Adds each header:name# with its header:value#. */
	@Override
	public void addHeaders(HttpRequest request)
	{
		for (int i = 0; i < settings.getSettingCount("header:name#"); i++)
		{
			request.addHeader(settings.getSettingAt("header:name#", i), settings.getSettingAt("header:value#", i));
		}
	}

	@Override
	public void read(String body) throws ODataException
	{
		Object root = parse(body);
		if (root == null)
		{
			return;
		}
		if (root instanceof JSONObject)
		{
			String link = null;
			for (String name : nextLinkNames)
			{
				link = link != null ? link : ((JSONObject)root).optString(name, null);
			}
			settings.getSession().set("nextpagelink", link);
		}
		List<HttpSession> rows = new ArrayList<HttpSession>();
		if (byId || singleton)
		{
			addRow(root, new ArrayList<Object>(), rows);
		}
		else
		{
			String path = StringUtils.valueOrDefault(settings.getSetting("setcustompaths"), "/json/value");
			navigate(root, StringUtils.split(path.startsWith("/json") ? path.substring(5) : path, true, "/"), 0, new ArrayList<Object>(), rows);
		}
		settings.getSession().set("pageitems", String.valueOf(pageItems));
		for (HttpSession row : rows)
		{
			SessionState state = settings.getSessionState();
			for (String name : row.getNames())
			{
				state.setValue(name, row.get(name));
			}
			for (int i = 0; i < settings.getSettingCount("elementmap:path"); i++)
			{
				state.setValue(settings.getSettingAt("elementmap:name", i), text(find(List.of(root), settings.getSettingAt("elementmap:path", i))));
			}
			if (enabled)
			{
				for (Object entry : connection.getHeaders().entrySet())
				{
					state.setValue("header:" + ((Map.Entry)entry).getKey(), ((Map.Entry)entry).getValue());
				}
				state.setValue("header:url", url);
			}
			state.setCompleted(true);
			settings.commit();
		}
	}

	/** "HTTP status reason: message" with the message and code found at the registered paths. */
	@Override
	public ODataException error(int status, String body)
	{
		String message = body;
		String code = String.valueOf(status);
		Object root;
		try
		{
			root = parse(body);
		}
		catch (ODataException e)
		{
			root = null;
		}
		Object found = firstFound(root, "errormessagepaths");
		message = found != null ? text(found) : message;
		found = firstFound(root, "errorcodepaths");
		code = found != null ? text(found) : code;
		return new ODataException(code, "HTTP " + status + " " + reason(status) + ": " + message);
	}

	/** The value at the first of the named paths that the body has. */
	private Object firstFound(Object root, String pathsName)
	{
		for (int i = 0; i < settings.getSettingCount(pathsName) && root != null; i++)
		{
			Object found = find(List.of(root), settings.getSettingAt(pathsName, i));
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Rows are the objects at the end of the steps; above holds the items pushed on the way. */
	private void navigate(Object node, String[] steps, int at, List<Object> above, List<HttpSession> rows)
	{
		if (node instanceof JSONArray)
		{
			pageItems += at == 1 ? ((JSONArray)node).length() : 0;
			for (Object item : (JSONArray)node)
			{
				navigate(item, steps, at, above, rows);
			}
		}
		else if (at == steps.length)
		{
			addRow(node, above, rows);
		}
		else if (node instanceof JSONObject)
		{
			List<Object> next = above;
			if (!StringUtils.isNullOrEmpty(pushOnNavigation) && at > 0)
			{
				next = new ArrayList<Object>(above);
				next.add(node);
			}
			navigate(((JSONObject)node).opt(steps[at]), steps, at + 1, next, rows);
		}
	}

	private void addRow(Object node, List<Object> above, List<HttpSession> rows)
	{
		if (node instanceof JSONObject)
		{
			List<Object> objects = new ArrayList<Object>(above);
			objects.add(node);
			HttpSession row = new HttpSession();
			if (elements.isEmpty())
			{
				objects.forEach(object -> putValues((JSONObject)object, row));
			}
			for (String[] element : elements)
			{
				Object value = find(objects, element[1]);
				if (value != null)
				{
					row.set(element[0], text(value));
				}
			}
			rows.add(row);
		}
	}

	private void putValues(JSONObject object, HttpSession row)
	{
		for (String name : object.keySet())
		{
			Object value = object.get(name);
			if (value != JSONObject.NULL)
			{
				row.set(name, text(value));
			}
		}
	}

	/** Plain values as their text; an array of plain values joined as collectionFormat says; else JSON. */
	private String text(Object value)
	{
		if (value instanceof JSONArray && collectionFormat != null)
		{
			for (String[] format : collectionSeparators)
			{
				if (format[0].equals(collectionFormat) && plain((JSONArray)value))
				{
					List<String> items = new ArrayList<String>();
					for (Object item : (JSONArray)value)
					{
						items.add(String.valueOf(item));
					}
					return String.join(format[1], items);
				}
			}
		}
		return value == null ? null : value.toString();
	}

	private static boolean plain(JSONArray array)
	{
		for (Object item : array)
		{
			if (item instanceof JSONObject || item instanceof JSONArray)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The value at a path such as "/json/Errors/[1]/Message" ([n] counts from 1), or null. The path
	 * starts at the first of the objects; a step into a list that holds the next of them goes to it.
	 */
	private static Object find(List<Object> objects, String path)
	{
		Object node = objects.get(0);
		int level = 0;
		for (String step : StringUtils.split(path.startsWith("/json") ? path.substring(5) : path, true, "/"))
		{
			if (step.startsWith("[") && node instanceof JSONArray)
			{
				node = ((JSONArray)node).opt(Integer.parseInt(step.substring(1, step.length() - 1)) - 1);
			}
			else
			{
				node = node instanceof JSONObject ? ((JSONObject)node).opt(step) : null;
			}
			if (node instanceof JSONArray && level + 1 < objects.size() && StreamSupport.stream(((JSONArray)node).spliterator(), false).anyMatch(objects.get(level + 1)::equals))
			{
				node = objects.get(++level);
			}
		}
		return node == JSONObject.NULL ? null : node;
	}

	private static Object parse(String body) throws ODataException
	{
		String text = body.startsWith("\uFEFF") ? body.substring(1) : body;
		if (StringUtils.isBlank(text))
		{
			return null;
		}
		try
		{
			return new JSONTokener(text).nextValue();
		}
		catch (JSONException e)
		{
			throw new ODataException("500", "The response is not JSON: " + e.getMessage(), e);
		}
	}

	private static String reason(int status)
	{
		switch (status)
		{
			case 400: return "Bad Request";
			case 401: return "Unauthorized";
			case 403: return "Forbidden";
			case 404: return "Not Found";
			case 429: return "Too Many Requests";
			case 500: return "Internal Server Error";
			case 503: return "Service Unavailable";
			default: return "Error";
		}
	}
}

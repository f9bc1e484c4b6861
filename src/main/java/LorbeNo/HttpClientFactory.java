package LorbeNo;

import java.io.IOException;
import java.io.InputStream;
import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;
import java.sql.JDBCType;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates the HTTP client of a connection and finds tables and condition values for the REST
 * handlers. The accounting service's tables are defined in the resource myob-tables.json.
 */
public final class HttpClientFactory
{
	private static JSONObject tables;

	private HttpClientFactory()
	{
	}

	/** The connection property Timeout, in seconds, limits connecting; 0 or none waits indefinitely. */
	public static HttpClient createClient(ConnectionSettings settings)
	{
		HttpClient.Builder builder = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL);
		ConnectionProperties connection = (ConnectionProperties)settings.getObject("connection");
		int timeout = connection == null ? 0 : connection.getInt("Timeout", 0);
		if (timeout > 0)
		{
			builder.connectTimeout(Duration.ofSeconds(timeout));
		}
		return builder.build();
	}

	/** The table by name; with required, an unknown table throws instead of giving null. */
	public static TableInfo getTable(ConnectionSettings settings, String tableName, boolean required) throws ODataException
	{
		TableDef table = readTable(tableName);
		if (table == null && required)
		{
			throw new ODataException("404", "No table named " + tableName + ".");
		}
		return table;
	}

	/**
	 * The table's definition by name; an unknown table throws. The definitions are the resource's,
	 * whatever the source.
	 */
	public static TableDef getTable(PropertySource source, String tableName) throws ODataException
	{
		return (TableDef)getTable((ConnectionSettings)null, tableName, true);
	}

	/**
	 * The params of a request on the settings' table (setting "table") in the company file; with
	 * values, the row's (object "row") values of the table's columns, by lower-cased column name.
	 */
	public static RequestParams create(ConnectionSettings settings, String companyFileId, boolean withValues) throws ODataException
	{
		RequestParams params = new RequestParams();
		params.setCompanyFileId(companyFileId);
		HttpSession row = (HttpSession)settings.getObject("row");
		for (ColumnDef column : ((TableDef)getTable(settings, settings.getSetting("table"), true)).getColumns())
		{
			if (withValues && row != null && row.count(column.getName()) > 0)
			{
				params.columns.put(column.getName().toLowerCase(), new ColumnValue(column.getName(), column, row.get(column.getName())));
			}
		}
		return params;
	}

	/**
	 * The JsonWriter data type (a TypeCodes code) of a column type; defaultType when its values are
	 * typed by their text.
	 */
	public static int mapType(int columnType, int defaultType)
	{
		int code = TypeCodes.forKind(SystemClock.typeOf(columnType));
		return code < 0 ? defaultType : code;
	}

	/**
	 * The value a condition gives the column with "=", looked for through AND; null when it gives
	 * none.
	 */
	public static String findColumnValue(Condition condition, String columnName)
	{
		return findValue(condition, columnName);
	}

	private static String findValue(Expression e, String columnName)
	{
		if (!(e instanceof Comparison))
		{
			return null;
		}
		Comparison c = (Comparison)e;
		if ("AND".equalsIgnoreCase(c.getOperator()))
		{
			String value = findValue(c.getLeft(), columnName);
			return value != null ? value : findValue(c.getRight(), columnName);
		}
		if ("=".equals(c.getOperator()))
		{
			String value = isColumn(c.getLeft(), columnName) ? constant(c.getRight()) : null;
			return value != null ? value : isColumn(c.getRight(), columnName) ? constant(c.getLeft()) : null;
		}
		return null;
	}

	private static boolean isColumn(Expression e, String columnName)
	{
		String name = e instanceof ColumnNode ? ((ColumnNode)e).getName() : null;
		return name != null && name.substring(name.lastIndexOf('.') + 1).equalsIgnoreCase(columnName);
	}

	private static String constant(Expression e)
	{
		return e instanceof ConstantExpression && !((ConstantExpression)e).isNull() ? String.valueOf(((ConstantExpression)e).getValue().getValue()) : null;
	}

	/** The table's definition from myob-tables.json: its settings, and its columns with their attributes. */
	private static synchronized TableDef readTable(String tableName) throws ODataException
	{
		if (tables == null)
		{
			try (InputStream in = HttpClientFactory.class.getResourceAsStream("/myob-tables.json"))
			{
				tables = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			catch (IOException e)
			{
				throw new ODataException("500", "Cannot read the table definitions: " + e.getMessage(), e);
			}
		}
		for (String name : tables.keySet())
		{
			if (name.equalsIgnoreCase(tableName))
			{
				JSONObject table = tables.getJSONObject(name);
				Map<String, String> properties = new HashMap<String, String>();
				for (String key : table.keySet())
				{
					if (!key.equals("columns"))
					{
						properties.put(key, table.getString(key));
					}
				}
				JSONArray columns = table.getJSONArray("columns");
				ColumnDef[] defs = new ColumnDef[columns.length()];
				for (int i = 0; i < defs.length; i++)
				{
					JSONObject column = columns.getJSONObject(i);
					Map<String, String> attributes = new HashMap<String, String>();
					for (String key : column.keySet())
					{
						attributes.put(key, column.getString(key));
					}
					defs[i] = new ColumnDef(column.getString("name"), JDBCType.valueOf(column.getString("type")).getVendorTypeNumber(), attributes);
				}
				return new TableDef(null, null, name, properties, defs);
			}
		}
		return null;
	}
}

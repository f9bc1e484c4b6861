package LorbeNo;

import java.util.HashMap;
import java.util.Map;

/**
 * A catalog entry of a table: where it stands (catalog, schema, name) and its named properties.
 */
public class TableInfo
{
	/** The table settings a request reads from its args. */
	private static final String[] requestSettings = {"resourcepath", "xpath", "subRepeatElement", "extraPathColumn"};

	private final String catalog;
	private final String schema;
	private final String name;
	private final Map<String, String> properties;

	public TableInfo(String catalog, String schema, String name, Map<String, String> properties)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.properties = properties == null ? new HashMap<String, String>() : properties;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getName()
	{
		return name;
	}

	/** The property's value, or null when the table has none. */
	public String getProperty(String name)
	{
		return properties.get(name);
	}

	/** Copies the table's request settings into the args where they set none. */
	public void copySettings(HttpSession args)
	{
		for (String name : requestSettings)
		{
			if (getProperty(name) != null && args.get(name) == null)
			{
				args.set(name, getProperty(name));
			}
		}
	}
}

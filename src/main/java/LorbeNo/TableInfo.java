package LorbeNo;

import java.util.HashMap;
import java.util.Map;

/**
 * A catalog entry of a table: where it stands (catalog, schema, name) and its named properties.
 */
public class TableInfo
{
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
}

package LorbeNo;

import java.util.Map;
import java.util.TreeMap;

/**
 * The properties of one connection, read by name or by PropertyKey; names ignore letter case.
 */
public class ConnectionProperties implements PropertySource
{
	private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final Object database;

	public ConnectionProperties(Map<String, String> properties, Object database)
	{
		if (properties != null)
		{
			this.properties.putAll(properties);
		}
		this.database = database;
	}

	@Override
	public String getProperty(String name)
	{
		return properties.get(name);
	}

	@Override
	public Object getDatabase()
	{
		return database;
	}

	public void setProperty(String name, String value)
	{
		properties.put(name, value);
	}

	/** "true"/"false" in any case, or "1"/"0"; anything else, or no value, gives the default. */
	public boolean getBoolean(PropertyKey key, boolean defaultValue)
	{
		return StringUtils.parseBoolean(getProperty(key.name()), defaultValue);
	}

	/** The value, or the default when it is not set. */
	public String getString(PropertyKey key, String defaultValue)
	{
		String value = getProperty(key.name());
		return value == null ? defaultValue : value;
	}

	/** The non-empty ';'-separated parts of a non-empty value, or the default. */
	public String[] getStringArray(PropertyKey key, String[] defaultValue)
	{
		String value = getProperty(key.name());
		return StringUtils.isNullOrEmpty(value) ? defaultValue : StringUtils.split(value, true, ";");
	}

	/** The value as a whole number, or the default when it is not set or not a number. */
	public int getInt(String name, int defaultValue)
	{
		return StringUtils.parseInt(getProperty(name), defaultValue);
	}
}

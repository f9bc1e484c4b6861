package LorbeNo;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Values cached for a connection, such as its company file id, kept while the connection's
 * properties object lives.
 */
public final class CompanySettings
{
	private static final Map<Object, Map<String, String>> cache = new WeakHashMap<Object, Map<String, String>>();

	private CompanySettings()
	{
	}

	public static synchronized Object get(ConnectionSettings settings, String name)
	{
		Map<String, String> values = cache.get(settings.getObject("connection"));
		return values == null ? null : values.get(name);
	}

	public static synchronized void put(ConnectionSettings settings, String name, String value)
	{
		cache.computeIfAbsent(settings.getObject("connection"), k -> new HashMap<String, String>()).put(name, value);
	}
}

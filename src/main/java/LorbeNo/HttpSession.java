package LorbeNo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A bag of named text values used as request arguments, session values and result rows.
 * Names ignore letter case; a name ending in '#' keeps every value set under it, in order.
 */
public class HttpSession
{
	private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
	private final Map<String, String> names = new LinkedHashMap<String, String>();

	public void set(String name, String value)
	{
		if (name.endsWith("#"))
		{
			add(name, value);
			return;
		}
		List<String> list = new ArrayList<String>();
		list.add(value);
		names.put(key(name), name);
		values.put(key(name), list);
	}

	public void add(String name, String value)
	{
		names.putIfAbsent(key(name), name);
		values.computeIfAbsent(key(name), k -> new ArrayList<String>()).add(value);
	}

	/** The first value of the name, or null. */
	public String get(String name)
	{
		return get(name, 0);
	}

	public String get(String name, int index)
	{
		List<String> list = values.get(key(name));
		return list == null || index >= list.size() ? null : list.get(index);
	}

	public String getValue(String name)
	{
		return get(name);
	}

	public int count(String name)
	{
		List<String> list = values.get(key(name));
		return list == null ? 0 : list.size();
	}

	/** The names set, as first written, in the order they were first set. */
	public List<String> getNames()
	{
		return new ArrayList<String>(names.values());
	}

	private static String key(String name)
	{
		return name.toLowerCase(Locale.ROOT);
	}
}

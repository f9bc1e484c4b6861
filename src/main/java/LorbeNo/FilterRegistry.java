package LorbeNo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The response filters a request runs with, each under the action it serves, in the order added.
 */
public class FilterRegistry
{
	final Map<Class<?>, Filters.Action> filters = new LinkedHashMap<Class<?>, Filters.Action>();

	public void add(Class<?> filterClass, Filters.Action action)
	{
		filters.put(filterClass, action);
	}
}

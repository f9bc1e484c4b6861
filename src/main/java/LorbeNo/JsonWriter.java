package LorbeNo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes JSON from values added at paths such as "/json/Name" or "/json[1]/Amount": the first
 * part names the root, and a part with an index is an array whose element at that index is
 * meant. toString() gives the JSON text of the root.
 */
public class JsonWriter
{
	private JSONObject top = new JSONObject();

	/** Sets the value at the path, typed by dataType (a TypeCodes code). */
	public void add(String path, String value, int dataType)
	{
		String[] parts = StringUtils.split(path, true, "/");
		JSONObject parent = top;
		for (int i = 0; i < parts.length; i++)
		{
			boolean last = i == parts.length - 1;
			String name = parts[i];
			int index = -1;
			if (name.endsWith("]") && name.indexOf('[') > 0)
			{
				index = Integer.parseInt(name.substring(name.indexOf('[') + 1, name.length() - 1));
				name = name.substring(0, name.indexOf('['));
			}
			if (index < 0)
			{
				if (last)
				{
					parent.put(name, JsonTree.value(dataType, value));
				}
				else
				{
					if (parent.optJSONObject(name) == null)
					{
						parent.put(name, new JSONObject());
					}
					parent = parent.getJSONObject(name);
				}
				continue;
			}
			if (parent.optJSONArray(name) == null)
			{
				parent.put(name, new JSONArray());
			}
			JSONArray array = parent.getJSONArray(name);
			if (last)
			{
				array.put(index, JsonTree.value(dataType, value));
			}
			else
			{
				if (array.optJSONObject(index) == null)
				{
					array.put(index, new JSONObject());
				}
				parent = array.getJSONObject(index);
			}
		}
	}

	/** Empties the writer. */
	public void reset()
	{
		top = new JSONObject();
	}

	/** The JSON text of the root; "{}" when nothing was added. */
	@Override
	public String toString()
	{
		return top.isEmpty() ? "{}" : top.get(top.keys().next()).toString();
	}
}

package LorbeNo;

import java.math.BigDecimal;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON body from PathNode trees: each column is added as its own chain of member names,
 * the chains are merged into the body's structure, and the structure is written as JSON text.
 */
public final class JsonTree
{
	private JsonTree()
	{
	}

	/**
	 * Adds the chain of nodes path names, ending in a leaf of the named kind (see TypeCodes.forKind)
	 * holding value; a blank value makes the leaf blank (kind 5). count and the flags are not used.
	 */
	public static void add(Vector<PathNode> nodes, String[] path, String kind, String value, int count, boolean f1, boolean f2, boolean f3)
	{
		Vector<PathNode> level = nodes;
		PathNode node = null;
		for (String name : path)
		{
			node = new PathNode(name);
			level.add(node);
			level = node.children;
		}
		node.kind = StringUtils.isBlank(value) ? 5 : TypeCodes.forKind(kind);
		node.value = value;
	}

	public static void add(Vector<PathNode> nodes, String[] path, String kind, String value, boolean f1, boolean f2, boolean f3)
	{
		add(nodes, path, kind, value, 0, f1, f2, f3);
	}

	/**
	 * Merges copies of the detail nodes into master, joining nodes of the same name. Where both
	 * hold a leaf value, mode 1 lets the detail's value win; any other mode keeps the master's.
	 */
	public static void merge(Vector<PathNode> master, Vector<PathNode> details, int mode)
	{
		for (PathNode detail : details)
		{
			PathNode node = null;
			for (PathNode candidate : master)
			{
				if (candidate.name.equals(detail.name))
				{
					node = candidate;
					break;
				}
			}
			if (node == null)
			{
				node = new PathNode(detail.name);
				master.add(node);
			}
			if (detail.children.size() > 0)
			{
				merge(node.children, detail.children, mode);
			}
			else if (mode == 1 || node.value == null)
			{
				node.kind = detail.kind;
				node.value = detail.value;
			}
		}
	}

	/** The JSON text of the first node's value (an empty object when there is none); pretty indents it. */
	public static String build(Vector<PathNode> nodes, Boolean pretty)
	{
		Object json = nodes.isEmpty() ? new JSONObject() : toJson(nodes.get(0));
		if (json instanceof JSONObject && pretty.booleanValue())
		{
			return ((JSONObject)json).toString(2);
		}
		return json instanceof String ? JSONObject.quote((String)json) : json.toString();
	}

	private static Object toJson(PathNode node)
	{
		if (node.children.isEmpty())
		{
			return value(node.kind, node.value);
		}
		JSONObject object = new JSONObject();
		for (PathNode child : node.children)
		{
			object.put(child.name, toJson(child));
		}
		return object;
	}

	/**
	 * The JSON value of text of a kind: a number or boolean when the text reads as one, the parsed
	 * text of a collection when it is JSON, null when blank (kind 5, or no text), else the text.
	 */
	static Object value(int kind, String text)
	{
		if (text == null || kind == 5 || (kind != TypeCodes.DEFAULT_TYPE && kind != -1 && StringUtils.isBlank(text)))
		{
			return JSONObject.NULL;
		}
		if (kind == TypeCodes.COLLECTION_TYPE)
		{
			try
			{
				String json = text.trim();
				return json.startsWith("[") ? new JSONArray(json) : json.startsWith("{") ? new JSONObject(json) : text;
			}
			catch (JSONException e)
			{
				return text;
			}
		}
		if (kind == 3 && StringUtils.isNumeric(text.trim()))
		{
			return new BigDecimal(text.trim());
		}
		if (kind == 4 && (text.trim().equalsIgnoreCase("true") || text.trim().equalsIgnoreCase("false")))
		{
			return Boolean.valueOf(text.trim());
		}
		return text;
	}
}

package LorbeNo;

import java.util.HashMap;
import java.util.Map;

/**
 * A column of a table: its name, its java.sql.Types code and its named attributes.
 */
public class ColumnDef
{
	private final String name;
	private final int type;
	private final Map<String, String> attributes;

	public ColumnDef(String name, int type, Map<String, String> attributes)
	{
		this.name = name;
		this.type = type;
		this.attributes = attributes == null ? new HashMap<String, String>() : attributes;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	/** The attribute's value, or null when the column has none. */
	public String getAttribute(String name)
	{
		return attributes.get(name);
	}
}

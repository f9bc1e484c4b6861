package LorbeNo;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables a statement's names are resolved against.
 */
class Catalog
{
	private final List<TableInfo> tables;

	public Catalog(List<TableInfo> tables)
	{
		this.tables = tables;
	}

	/** The tables whose parts equal the given ones; a null part matches any. */
	public TableInfo[] findTables(String catalog, String schema, String name)
	{
		return select(catalog, schema, name, false);
	}

	/** As findTables, ignoring letter case. */
	public TableInfo[] searchTables(String catalog, String schema, String name)
	{
		return select(catalog, schema, name, true);
	}

	private TableInfo[] select(String catalog, String schema, String name, boolean ignoreCase)
	{
		List<TableInfo> found = new ArrayList<TableInfo>();
		for (TableInfo table : tables)
		{
			if (matches(catalog, table.getCatalog(), ignoreCase) && matches(schema, table.getSchema(), ignoreCase) && matches(name, table.getName(), ignoreCase))
				found.add(table);
		}
		return found.toArray(new TableInfo[0]);
	}

	private static boolean matches(String part, String value, boolean ignoreCase)
	{
		return part == null || (ignoreCase ? part.equalsIgnoreCase(value) : part.equals(value));
	}
}

package LorbeNo;

import java.util.Map;

/**
 * A table's definition: its catalog entry and its columns.
 */
public class TableDef extends TableInfo
{
	private final ColumnDef[] columns;

	public TableDef(String catalog, String schema, String name, Map<String, String> properties, ColumnDef[] columns)
	{
		super(catalog, schema, name, properties);
		this.columns = columns;
	}

	public ColumnDef[] getColumns()
	{
		return columns;
	}
}

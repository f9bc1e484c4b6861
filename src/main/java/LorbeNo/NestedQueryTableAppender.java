package LorbeNo;

import java.util.List;

/**
 * Gives a query over a child table (one whose catalog entry names its parent table in
 * other:parentTableName and the parent key in other:parentKeyName) a table reference carrying a
 * nested query: the parent key selected from the parent table.
 */
class NestedQueryTableAppender
{
	private final Catalog catalog;

	/** The first argument is not read (the visitor passes null). */
	public NestedQueryTableAppender(Object context, Catalog catalog)
	{
		this.catalog = catalog;
	}

	/** A table that is not found exactly once in the catalog adds an error to the list; nothing is thrown. */
	public void append(SqlNode node, List<Exception> errors)
	{
		TableReference table = node.getTable();
		if (table == null || table.isDerived())
			return;
		TableInfo[] found = catalog.findTables(table.getCatalog(), table.getSchema(), table.getName());
		if (found == null || found.length != 1)
		{
			errors.add(ExceptionFactory.create("Table Not Found", "Table '{0}' cannot be resolved.", new Object[]{table.getFullName()}));
			return;
		}
		String parentTable = found[0].getProperty("other:parentTableName");
		if (parentTable == null)
			return;
		SelectNode nestedQuery = new SelectNode(new TableReference(found[0].getCatalog(), found[0].getSchema(), parentTable, null, null));
		nestedQuery.getColumns().add(new ColumnNode(found[0].getProperty("other:parentKeyName")));
		node.setTable(new TableReference(table.getCatalog(), table.getSchema(), table.getName(), table.getAlias(), table.getJoin(), null, nestedQuery, table.isPassthrough()));
	}
}

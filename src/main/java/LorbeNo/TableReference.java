package LorbeNo;

/**
 * A table of a FROM clause: a named table (catalog.schema.name) or a derived table over an inner
 * table reference, with an optional alias and the chain of tables joined to it. A table the
 * nested-query mapping has processed carries a nested query; a passthrough table is used as
 * written.
 */
class TableReference
{
	private final String catalog;
	private final String schema;
	private final String name;
	private final String alias;
	private final JoinClause join;
	private final TableReference innerTable;
	private final QueryNode nestedQuery;
	private final boolean passthrough;

	public TableReference(String catalog, String schema, String name, String alias, JoinClause join)
	{
		this(catalog, schema, name, alias, join, null, null, null);
	}

	public TableReference(String catalog, String schema, String name, String alias, JoinClause join, TableReference innerTable, QueryNode nestedQuery, Boolean passthrough)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.alias = alias;
		this.join = join;
		this.innerTable = innerTable;
		this.nestedQuery = nestedQuery;
		this.passthrough = Boolean.TRUE.equals(passthrough);
	}

	public boolean isPassthrough()
	{
		return passthrough;
	}

	public boolean isDerived()
	{
		return innerTable != null;
	}

	/** SQL Server's rule: a temporary table's name starts with #. */
	public boolean isTemporary()
	{
		return name != null && name.startsWith("#");
	}

	public boolean isNested()
	{
		return nestedQuery != null;
	}

	public QueryNode getNestedQuery()
	{
		return nestedQuery;
	}

	/** The first join of the chain, or null. */
	public JoinClause getJoin()
	{
		return join;
	}

	public TableReference getInnerTable()
	{
		return innerTable;
	}

	public String getAlias()
	{
		return alias;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getName()
	{
		return name;
	}

	/** The parts that are set, joined by dots. */
	public String getFullName()
	{
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] {catalog, schema, name})
		{
			if (part == null)
				continue;
			if (sb.length() > 0)
				sb.append('.');
			sb.append(part);
		}
		return sb.toString();
	}
}

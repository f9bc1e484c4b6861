/*
 * Checks that TableReferenceResolver qualifies table names in statement trees against a Catalog.
 * It also checks that AppendNestedQueryTableVisitor gives a child table a nested query on its
 * parent, and that a TableHandler visits every table. The catalog holds Items in two schemas,
 * which makes that name ambiguous, and marks InvoiceLines as a child of Invoices. Results are read
 * back by writing the tree with SqlWriter, using SQL Server syntax and name resolution. The
 * visitor records problems in the errors list, and JUnit makes a new instance per test, so the
 * list starts empty each time.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TableReferenceResolverTest
{
	private final List<Exception> errors = new ArrayList<Exception>();
	private final Catalog catalog;

	TableReferenceResolverTest()
	{
		Map<String, String> child = new HashMap<String, String>();
		// These two properties name the parent table and its key column. The visitor reads them to
		// build the nested query.
		child.put("other:parentTableName", "Invoices");
		child.put("other:parentKeyName", "InvoiceId");
		catalog = new Catalog(Arrays.asList(
			new TableInfo("Sales", "dbo", "Orders", null),
			new TableInfo("Sales", "dbo", "Customers", null),
			new TableInfo("Sales", "dbo", "Items", null),
			new TableInfo("Sales", "archive", "Items", null),
			new TableInfo("Sales", "dbo", "Invoices", null),
			new TableInfo("Sales", "dbo", "InvoiceLines", child)));
	}

	private static TableReference table(String name, String alias)
	{
		return new TableReference(null, null, name, alias, null);
	}

	private static SelectNode select(TableReference from, String... columns)
	{
		SelectNode select = new SelectNode(from);
		for (String column : columns)
			select.getColumns().add(new ColumnNode(column));
		return select;
	}

	/** SELECT * FROM Orders o INNER JOIN Customers c WITH (NOLOCK) ON o.CustomerId = c.Id */
	private static SelectNode ordersWithCustomers()
	{
		Condition on = new Comparison(new ColumnNode("o.CustomerId"), null, "=", new ColumnNode("c.Id"), null);
		// The join's last argument is a NOLOCK hint, which is written out as WITH (NOLOCK).
		return select(new TableReference(null, null, "Orders", "o", new JoinClause("INNER", table("Customers", "c"), on, null, "NOLOCK")), "*");
	}

	private static String sql(Expression node)
	{
		SqlWriter writer = SqlWriter.create(new SqlServerSyntax());
		writer.setNameResolver(new SqlServerDialect().getNameResolver());
		return writer.toSql(node);
	}

	private void resolve(SqlNode statement, Catalog with) throws Exception
	{
		// resolveNode rewrites the tree in place. A null catalog leaves the names as they are.
		new TableReferenceResolver(null, errors).resolveNode(statement, with);
	}

	@Test
	void resolvesJoinedTablesAgainstCatalog() throws Exception
	{
		SelectNode select = ordersWithCustomers();
		resolve(select, catalog);
		// Both sides of the join get the database and schema, while the aliases and the hint are
		// kept.
		assertEquals("SELECT * FROM [Sales].[dbo].[Orders] AS [o] INNER JOIN [Sales].[dbo].[Customers] AS [c] WITH (NOLOCK) ON [o].[CustomerId] = [c].[Id]", sql(select));
	}

	@Test
	void appendsNestedQueryToChildTable() throws Exception
	{
		SelectNode select = select(new TableReference("Sales", "dbo", "InvoiceLines", null, null), "Amount", "InvoiceId");
		select.accept(new AppendNestedQueryTableVisitor(catalog, errors));
		// InvoiceLines is marked nested, and its nested query selects the parent key from
		// Invoices. The outer statement itself is written unchanged.
		assertTrue(select.getTable().isNested());
		assertEquals("SELECT [InvoiceId] FROM [Sales].[dbo].[Invoices]", sql(select.getTable().getNestedQuery()));
		assertEquals("SELECT [Amount], [InvoiceId] FROM [Sales].[dbo].[InvoiceLines]", sql(select));
		assertTrue(errors.isEmpty());
	}

	@Test
	void tableHandlerIsGivenEveryTable() throws Exception
	{
		TableReference derived = new TableReference(null, null, null, "d", null, table("Items", null), null, null);
		TableReference customers = new TableReference(null, null, "Customers", "c", new JoinClause("LEFT", derived, null, null, null));
		Condition on = new Comparison(new ColumnNode("o.CustomerId"), null, "=", new ColumnNode("c.Id"), null);
		SelectNode select = select(new TableReference(null, null, "Orders", "o", new JoinClause("INNER", customers, on, null, null)), "*");
		List<String> seen = new ArrayList<String>();
		select.accept(new TableHandler()
		{
			@Override
			public boolean visitNode(SqlNode node)
			{
				return true;
			}

			@Override
			public void visitTable(TableReference table)
			{
				// Derived tables are recorded by alias in parentheses, and named tables by name.
				seen.add(table.isDerived() ? "(" + table.getAlias() + ")" : table.getName());
			}
		});
		// The order shows the walk: the main table, its joined table, then the derived table and
		// the table inside it.
		assertEquals(Arrays.asList("Orders", "Customers", "(d)", "Items"), seen);
	}

	@Test
	void selectBranches() throws Exception
	{
		SelectNode lowerCase = select(table("orders", null), "*");
		resolve(lowerCase, catalog);
		// Lookup ignores case, but the name keeps the spelling used in the query.
		assertEquals("Sales.dbo.orders", lowerCase.getTable().getFullName());

		// Items exists in two schemas, so resolving it throws instead of picking one.
		ODataException e = assertThrows(ODataException.class, () -> resolve(select(table("Items", null), "*"), catalog));
		assertEquals("Table 'Items' is ambiguous.", e.getMessage());

		SelectNode derived = select(new TableReference(null, null, null, "d", null, table("Orders", null), null, null), "*");
		resolve(derived, catalog);
		// The table inside a derived table is resolved as well, and the alias stays on the outer
		// one.
		assertEquals("SELECT * FROM (SELECT * FROM [Sales].[dbo].[Orders]) AS [d]", sql(derived));

		SelectNode temporary = select(new TableReference(null, null, "#Work", null, new JoinClause("INNER", new TableReference("Other", "x", "Orders", null, null), null, null, null)), "*");
		resolve(temporary, catalog);
		// The #-prefixed temporary table is left unqualified. A name already given with a database
		// and schema is kept, even though the catalog has no database Other.
		assertEquals("SELECT * FROM [#Work] INNER JOIN [Other].[x].[Orders]", sql(temporary));

		SelectNode unresolved = ordersWithCustomers();
		resolve(unresolved, null);
		// With no catalog, the names are only quoted.
		assertEquals("SELECT * FROM [Orders] AS [o] INNER JOIN [Customers] AS [c] WITH (NOLOCK) ON [o].[CustomerId] = [c].[Id]", sql(unresolved));

		SelectNode withSubQuery = select(table("Orders", null), "Id");
		withSubQuery.setWhere(new Comparison(new ColumnNode("CustomerId"), null, "IN", select(table("Customers", null), "Id"), null));
		resolve(withSubQuery, catalog);
		// A subquery in the WHERE clause is resolved along with the outer FROM.
		assertEquals("SELECT [Id] FROM [Sales].[dbo].[Orders] WHERE [CustomerId] IN (SELECT [Id] FROM [Sales].[dbo].[Customers])", sql(withSubQuery));
	}

	@Test
	void compoundAndWriteStatementBranches() throws Exception
	{
		CompoundQueryNode union = new CompoundQueryNode(select(table("Orders", null), "Id"), "UNION", select(table("Customers", null), "Id"));
		resolve(union, catalog);
		// Both branches of the UNION are resolved.
		assertEquals("SELECT [Id] FROM [Sales].[dbo].[Orders] UNION SELECT [Id] FROM [Sales].[dbo].[Customers]", sql(union));

		SqlNode[] writes = {
			new InsertNode(table("Orders", null), select(table("Customers", null), "Id")),
			new UpdateNode(table("Orders", null), select(table("Customers", null), "Id")),
			new DeleteNode(table("Orders", null), select(table("Customers", null), "Id"))};
		for (SqlNode write : writes)
		{
			resolve(write, catalog);
			// Each insert, update and delete resolves both its target table and the query it
			// carries.
			assertEquals("Sales.dbo.Orders", write.getTable().getFullName());
		}
		assertEquals("SELECT [Id] FROM [Sales].[dbo].[Customers]", sql(((InsertNode)writes[0]).getQuery()));
		assertEquals("SELECT [Id] FROM [Sales].[dbo].[Customers]", sql(((UpdateNode)writes[1]).getQuery()));
		assertEquals("SELECT [Id] FROM [Sales].[dbo].[Customers]", sql(((DeleteNode)writes[2]).getQuery()));

		InsertNode unresolved = new InsertNode(table("Orders", null), null);
		resolve(unresolved, null);
		// Without a catalog, the target name stays bare and a null query is accepted.
		assertEquals("Orders", unresolved.getTable().getFullName());
	}

	@Test
	void nestedQueryBranches() throws Exception
	{
		TableReference nested = new TableReference(null, null, "Unknown", null, null, null, select(table("Invoices", null), "Id"), null);
		SelectNode oneColumn = select(nested, "Id");
		oneColumn.accept(new AppendNestedQueryTableVisitor(catalog, errors));
		// A table with a nested query already given and a single selected column is left as it is,
		// with no error.
		assertSame(nested, oneColumn.getTable());
		assertTrue(errors.isEmpty());

		select(nested, "Id", "Name").accept(new AppendNestedQueryTableVisitor(catalog, errors));
		// With two selected columns the visitor cannot resolve the table, so it adds the error to
		// the list instead of throwing.
		assertEquals(1, errors.size());
		assertEquals("Table 'Unknown' cannot be resolved.", errors.get(0).getMessage());
	}
}

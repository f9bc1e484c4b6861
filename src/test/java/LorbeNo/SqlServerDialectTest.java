/*
 * Builds SQL Server text from small query trees through SqlServerDialect and compares it with
 * exact strings. accounts() gives a SELECT of Id and Name from Accounts, ordered by Name
 * descending and then Id. activeIsTrue() gives a WHERE comparing Active with a true literal, so
 * each test changes only the paging, the condition or the call. MERGE building from column lists
 * and key indexes, name quoting, type mapping and value range checks are covered too.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SqlServerDialectTest
{
	private final SqlServerDialect dialect = new SqlServerDialect();

	/**
	 * Wraps a value and its type code in a constant node.
	 */
	private static ConstantExpression literal(int type, Object value)
	{
		return new ConstantExpression(new Value(type, value, null));
	}

	private static NodeList<Expression> args(Expression... items)
	{
		NodeList<Expression> list = new NodeList<Expression>();
		list.addAll(Arrays.asList(items));
		return list;
	}

	/** SELECT Id, Name FROM Accounts WHERE where ORDER BY Name DESC, Id */
	private static SelectNode accounts(Condition where)
	{
		SelectNode select = new SelectNode(new TableReference(null, null, "Accounts", null, null));
		select.getColumns().add(new ColumnNode("Id"));
		select.getColumns().add(new ColumnNode("Name"));
		select.setWhere(where);
		select.getOrderBy().add(new OrderItem(new ColumnNode("Name"), SortDirection.Desc));
		select.getOrderBy().add(new OrderItem(new ColumnNode("Id"), SortDirection.Asc));
		return select;
	}

	private static Condition activeIsTrue()
	{
		return new Comparison(new ColumnNode("Active"), null, "=", literal(16, true), null);
	}

	@Test
	void buildQueryWritesRowNumberPage() throws Exception
	{
		SelectNode select = accounts(activeIsTrue());
		select.setLimit(10);
		select.setOffset(20);
		// Offset 20 and limit 10 become the 1-based window RowNum >= 21 and < 31, numbered by the
		// query's ORDER BY. The true literal is written as 1.
		assertEquals("SELECT * FROM (SELECT ROW_NUMBER() OVER (ORDER BY [Name] DESC ,[Id] ASC ) AS RowNum, [Id], [Name] FROM Accounts"
			+ " WHERE [Active] = 1) AS RowConstrainedResult WHERE RowNum >= 21 AND RowNum < 31 ORDER BY RowNum", dialect.buildQuery(new Query(select)));
	}

	@Test
	void buildMergeWritesMatchedAndNotMatchedParts() throws Exception
	{
		// Key index 0 makes id the join column. The other columns are updated when matched, and
		// all columns are inserted when not.
		assertEquals("MERGE T AS A USING S AS B ON (A.[id]=B.[id]) WHEN MATCHED THEN UPDATE SET A.[name]=B.[name],A.[amount]=B.[amount]"
			+ " WHEN NOT MATCHED THEN INSERT ([id],[name],[amount]) VALUES (B.[id],B.[name],B.[amount]);",
			dialect.buildMerge("T", "S", Arrays.asList("id", "name", "amount"), new int[] {0}));
	}

	@Test
	void pagingAndMergeBranches() throws Exception
	{
		// Without a limit or offset, the ORDER BY is written directly and there is no ROW_NUMBER
		// wrapper.
		assertEquals("SELECT [Id], [Name] FROM [Accounts] WHERE [Active] = 1 ORDER BY [Name] DESC, [Id] ASC", dialect.buildQuery(new Query(accounts(activeIsTrue()))));

		SelectNode unordered = accounts(null);
		unordered.getOrderBy().clear();
		unordered.setLimit(10);
		unordered.setOffset(20);
		// ROW_NUMBER needs an order, so an OFFSET without ORDER BY throws with code 403.
		ODataException e = assertThrows(ODataException.class, () -> dialect.buildQuery(new Query(unordered)));
		assertEquals("403", e.getCode());
		assertEquals("ORDER BY needed with OFFSET", e.getMessage());

		// When every column is a key, nothing is left to update. The WHEN MATCHED part is then
		// left out, and the keys are joined with AND.
		assertEquals("MERGE T AS A USING S AS B ON (A.[id]=B.[id] AND A.[line]=B.[line]) WHEN NOT MATCHED THEN INSERT ([id],[line]) VALUES (B.[id],B.[line]);",
			dialect.buildMerge("T", "S", Arrays.asList("id", "line"), new int[] {0, 1}));
	}

	@Test
	void rewritesSearchAndCharindex() throws Exception
	{
		FunctionCall search = new FunctionCall("SEARCH", null, args(new ColumnNode("Name"), new ColumnNode("Notes"), literal(1, "abc")));
		// SEARCH(columns..., text) = true becomes CONTAINS over the parenthesised column list.
		assertEquals("SELECT [Id], [Name] FROM [Accounts] WHERE CONTAINS(([Name], [Notes]), 'abc') ORDER BY [Name] DESC, [Id] ASC",
			dialect.buildQuery(new Query(accounts(new Comparison(search, null, "=", literal(16, true), null)))));
		Query query = new Query(accounts(new Comparison(search, null, "=", literal(16, false), null)));
		assertEquals("SELECT [Id], [Name] FROM [Accounts] WHERE NOT CONTAINS(([Name], [Notes]), 'abc') ORDER BY [Name] DESC, [Id] ASC", dialect.buildQuery(query));
		// Comparing with false negates CONTAINS and sets the PredictTrue option on the query.
		assertEquals(Boolean.TRUE, query.getOptions().get(QueryOption.PredictTrue));
		assertEquals("SELECT [Id], [Name] FROM [Accounts] WHERE CONTAINS(([Name], [Notes]), 'abc') ORDER BY [Name] DESC, [Id] ASC",
			dialect.buildQuery(new Query(accounts(new Comparison(literal(16, true), null, "=", search, null)))));

		FunctionCall charindex = new FunctionCall("CHARINDEX", null, args(literal(1, "x"), new ColumnNode("Name")));
		// The two CHARINDEX arguments come out in reverse order: the column first, then the text.
		assertEquals("SELECT [Id], [Name] FROM [Accounts] WHERE CHARINDEX([Name], 'x') > 0 ORDER BY [Name] DESC, [Id] ASC",
			dialect.buildQuery(new Query(accounts(new Comparison(charindex, null, ">", literal(4, 0), null)))));
	}

	@Test
	void valuesAndQuoting() throws Exception
	{
		// A closing bracket inside a name is doubled, so the bracketed name stays whole.
		assertEquals("[a]]b]", dialect.quoteName("a]b"));
		assertEquals(Types.INTEGER, dialect.mapDataType(Types.BOOLEAN));
		// BOOLEAN maps to INTEGER, and true converts to 1.
		assertEquals(1, dialect.convertValue(Boolean.TRUE, Types.BOOLEAN));

		Timestamp old = Timestamp.valueOf("1700-01-01 00:00:00");
		// A 1700 timestamp falls outside the accepted range and throws by default, while the 2000
		// value passes through unchanged.
		DialectException e = assertThrows(DialectException.class, () -> dialect.convertValue(old, Types.TIMESTAMP));
		assertEquals("Value [" + old + "] does not fall within the expected range,", e.getMessage());
		Timestamp inRange = Timestamp.valueOf("2000-01-01 00:00:00");
		assertEquals(inRange, dialect.convertValue(inRange, Types.TIMESTAMP));
		// With nullOnOutOfRange set, the same out-of-range value converts to null instead, here
		// for DATE. The dialect is a per-test instance field, so this setting does not reach other
		// tests.
		dialect.setNullOnOutOfRange(true);
		assertNull(dialect.convertValue(old, Types.DATE));
	}
}

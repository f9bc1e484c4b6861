/*
 * Runs SELECT queries through JsonPagedTableHandler against a stub HTTP server that is rebuilt for
 * each test. Each query targets company file cf-demo. select() builds the query tree, the
 * connection properties with a page size, and a copy of the shared arguments. It runs the handler
 * and returns the rows the DefaultRequestContext collected. The tests cover reading page by page,
 * COUNT, rows expanded from a repeating sub-element, and which failures come back as retries and
 * which as plain errors.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.MyobStub;

class JsonPagedTableHandlerTest
{
	/**
	 * A new stub per test means no data or rate-limit state carries from one test into the next;
	 * stop() ends it after each test.
	 */
	private MyobStub stub;
	/**
	 * Base arguments for every select in a test. A test changes a setting here before calling
	 * select, and select hands the handler a copy.
	 */
	private HttpSession args;

	@BeforeEach
	void start() throws Exception
	{
		stub = new MyobStub(0, "stubs/myob-data.json");
		args = new HttpSession();
		args.set("base_url", stub.getBaseUrl());
		args.set("companyfileid", "cf-demo");
		// These credentials are accepted for cf-demo. The last test swaps in Guest: to get a 401.
		args.set("companyFileCredentials", "Administrator:");
	}

	@AfterEach
	void stop()
	{
		stub.stop();
	}

	/** Runs SELECT columns FROM table [WHERE where] with the page size and a copy of args; gives the context's rows. */
	private List<HttpSession> select(String table, int pageSize, Condition where, ColumnNode... columns) throws ODataException
	{
		SelectNode query = new SelectNode(new TableReference(null, null, table, null, null));
		NodeList<ColumnNode> list = new NodeList<ColumnNode>();
		// With no columns given the query selects *, so each row carries every member of its
		// entity.
		list.addAll(columns.length == 0 ? List.of(new ColumnNode("*")) : List.of(columns));
		query.setColumns(list);
		query.setWhere(where);
		DefaultRequestContext context = new DefaultRequestContext();
		Map<String, Object> objects = new HashMap<String, Object>();
		// PageSize sets how many entities each GET asks for. With five customers and a size of 2,
		// the handler needs pages of 2, 2 and 1.
		objects.put("connection", new ConnectionProperties(Map.of("PageSize", String.valueOf(pageSize)), null));
		objects.put("query", query);
		objects.put("context", context);
		HttpSession queryArgs = new HttpSession();
		StringUtils.copyValues(args, queryArgs, false);
		JsonPagedTableHandler handler = new JsonPagedTableHandler();
		handler.executeQuery(new ConnectionSettings(queryArgs, objects, handler));
		// The handler delivers its rows into the context instead of returning them, so they are
		// read back from there.
		return context.getRows();
	}

	private static List<String> column(List<HttpSession> rows, String name)
	{
		List<String> values = new ArrayList<String>();
		// A row without the column adds null, so positions in the list still line up with rows.
		rows.forEach(r -> values.add(r.get(name)));
		return values;
	}

	@Test
	void selectReadsEveryRowPageByPage(@TempDir Path dir) throws Exception
	{
		// The handler writes its requests to this log file. The check at the end counts the lines
		// that begin with 2 GET.
		args.set("logfile", dir.resolve("myob.log").toString());
		List<HttpSession> rows = select("Customers", 2, null);
		assertEquals(List.of("c1", "c2", "c3", "c4", "c5"), column(rows, "UID"));
		assertEquals("Cole Jenkins", rows.get(2).get("Name"));
		// Values come back as text: the boolean as true, the number as 42. A member this customer
		// lacks reads as null.
		assertEquals("true", rows.get(2).get("IsIndividual"));
		assertEquals("42", rows.get(2).get("Balance"));
		assertNull(rows.get(2).get("CompanyName"));
		// Five customers at two per page take exactly three GETs.
		assertEquals(3, Files.readAllLines(dir.resolve("myob.log")).stream().filter(l -> l.startsWith("2 GET ")).count());
	}

	@Test
	void countQueriesGiveTheCount() throws Exception
	{
		// COUNT with no alias gives one row whose column is named count. The second query shows
		// the function name's case does not matter and that an alias renames the column.
		List<HttpSession> rows = select("Customers", 2, null, new ColumnNode(new FunctionCall("COUNT", null, new NodeList<Expression>()), null));
		assertEquals(1, rows.size());
		assertEquals("5", rows.get(0).get("count"));

		rows = select("Invoices", 2, null, new ColumnNode(new FunctionCall("count", null, new NodeList<Expression>()), "n"));
		assertEquals("4", rows.get(0).get("n"));
	}

	@Test
	void subRepeatTableGivesOneRowPerLineNumberedPerParent() throws Exception
	{
		// Page 2 holds only i4, which has no lines: the read goes on to i2 and i3.
		List<HttpSession> rows = select("Lines", 1, null);
		assertEquals(List.of("Bolts", "Nuts", "Hinges", "Rope", "Chain", "Hooks"), column(rows, "Description"));
		assertEquals(List.of("1", "2", "1", "1", "2", "3"), column(rows, "id"));
		assertEquals(List.of("i1", "i1", "i2", "i3", "i3", "i3"), column(rows, "UID"));

		// An empty xpath together with a subRepeatElement is rejected with code 500 and the
		// message Invalid table configuration.
		args.set("xpath", "");
		args.set("subRepeatElement", "Lines");
		ODataException e = assertThrows(ODataException.class, () -> select("Customers", 2, null));
		assertEquals("500", e.getCode());
		assertEquals("Invalid table configuration", e.getMessage());
	}

	@Test
	void rateLimitsAndServerErrorsBecomeRetries() throws Exception
	{
		// cf-busy takes one request a second: the second page is refused.
		args.set("companyfileid", "cf-busy");
		// The refusal is a RetryException carrying code 429 and a wait of 1000 ms.
		RetryException limited = assertThrows(RetryException.class, () -> select("Customers", 1, null));
		assertEquals("429", limited.getCode());
		assertEquals(1000, limited.getRetryAfter());

		// cf-damaged's customer list cannot be read by the service.
		args.set("companyfileid", "cf-damaged");
		// A 500 from the service also becomes a retry with a 1000 ms wait.
		RetryException failed = assertThrows(RetryException.class, () -> select("Customers", 2, null));
		assertEquals("500", failed.getCode());
		assertEquals(1000, failed.getRetryAfter());

		args.set("companyfileid", "cf-demo");
		args.set("companyFileCredentials", "Guest:");
		ODataException refused = assertThrows(ODataException.class, () -> select("Customers", 2, null));
		// Checking the exact class shows that a refused credential is not turned into a
		// RetryException.
		assertEquals(ODataException.class, refused.getClass());
		assertEquals("401", refused.getCode());
		assertTrue(refused.getMessage().endsWith("The x-myobapi-cftoken header does not hold the company file's credentials."), refused.getMessage());
	}
}

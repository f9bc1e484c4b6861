/*
 * Drives ODataClient against a stub OData server that is rebuilt for each test. settings() builds
 * the arguments and passes rows::add as the row consumer, so every entity a request delivers lands
 * in the shared rows list. Tests clear that list between requests. The tests cover how URLs are
 * built from query options, search, count and single-entity reads, how HTTP failures map to
 * exception types, version and format headers, and log output.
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
import stubs.ODataStub;

class ODataClientTest
{
	private ODataStub stub;
	private String base;
	/**
	 * Rows from every client a test makes, in delivery order. JUnit makes a new instance for each
	 * test, so each test starts with an empty list.
	 */
	private final List<HttpSession> rows = new ArrayList<HttpSession>();

	@BeforeEach
	void start() throws Exception
	{
		stub = new ODataStub(0, "stubs/odata-data.json");
		base = "http://localhost:" + stub.getPort() + "/";
	}

	@AfterEach
	void stop()
	{
		stub.stop();
	}

	/** Settings from name/value pairs (a name given twice gets both values), with the stand-in's token unless one is given. */
	private ConnectionSettings settings(String... pairs)
	{
		HttpSession args = new HttpSession();
		// This default token is replaced when the pairs set token again, since set overwrites a
		// value.
		args.set("token", "odata-secret");
		for (int i = 0; i < pairs.length; i += 2)
		{
			// Only a name equal to the one just before it is added as a second value; the same
			// name further apart replaces the earlier one.
			if (i > 0 && pairs[i].equals(pairs[i - 2]))
			{
				args.add(pairs[i], pairs[i + 1]);
			}
			else
			{
				args.set(pairs[i], pairs[i + 1]);
			}
		}
		Map<String, Object> objects = new HashMap<String, Object>();
		objects.put("connection", new ConnectionProperties(null, null));
		return new ConnectionSettings(args, objects, rows::add);
	}

	private List<String> column(String name)
	{
		List<String> values = new ArrayList<String>();
		rows.forEach(r -> values.add(r.get(name)));
		return values;
	}

	@Test
	void buildUrlPutsEachOptionInOrder() throws Exception
	{
		// The options come out as $select, $filter, $orderby, $skip and $top. In select the space
		// after the comma is dropped and the comma encoded as %2C, while other spaces become +.
		String[] query = {"entityset", "Orders", "select", "Name, Id", "filter", "Price gt 10", "orderby", "Name desc", "skip", "1", "top", "2"};
		assertEquals("http://h/svc/Orders?$select=Name%2CId&$filter=Price+gt+10&$orderby=Name+desc&$skip=1&$top=2",
				new ODataClient(settings(query)).buildUrl("http://h/svc", "search"));

		String[] countOnly = {"entityset", "Orders", "filter", "Id lt 3", "top", "2", "count", "countonly"};
		// countonly turns the path into the entity set followed by /$count and keeps only the
		// filter, dropping top. The base's trailing slash is not doubled.
		assertEquals("http://h/Orders/$count?$filter=Id+lt+3", new ODataClient(settings(countOnly)).buildUrl("http://h/", "search"));

		ODataClient inline = new ODataClient(settings("entityset", "Orders", "count", "inlinecount"));
		// inlinecount is written as $inlinecount=allpages until the version is set to 4.0, when it
		// becomes $count=true.
		assertEquals("http://h/Orders?$inlinecount=allpages", inline.buildUrl("http://h", "search"));
		inline.setODataVersion("4.0");
		assertEquals("http://h/Orders?$count=true", inline.buildUrl("http://h", "search"));

		// "Name, Id" has 8 characters: a limit of 8 leaves it out, 9 keeps it.
		assertEquals("http://h/Orders?", new ODataClient(settings("entityset", "Orders", "select", "Name, Id", "maxselectlength", "8")).buildUrl("http://h", "search"));
		assertEquals("http://h/Orders?$select=Name%2CId", new ODataClient(settings("entityset", "Orders", "select", "Name, Id", "maxselectlength", "9")).buildUrl("http://h", "search"));

		// directurl is returned as given, ignoring both the base and the entity set.
		assertEquals("http://d/x", new ODataClient(settings("entityset", "Orders", "directurl", "http://d/x")).buildUrl("http://h", "search"));
		// In id mode the base already names the entity, so only ? is appended.
		assertEquals("http://h/Orders(3)?", new ODataClient(settings()).buildUrl("http://h/Orders(3)", "id"));
		// A base without a scheme is rejected with a ClientException.
		assertThrows(ClientException.class, () -> new ODataClient(settings("entityset", "Orders")).buildUrl("h/svc", "search"));
	}

	@Test
	void searchDeliversEachEntityAsRowAndCountOnlyTheCount() throws Exception
	{
		// A search reads the whole entity set, and each entity becomes one row with its members as
		// text.
		new ODataClient(settings("entityset", "Orders")).sendRequest(base, "search", "GET");
		assertEquals(List.of("1", "2", "3", "4", "5"), column("Id"));
		// get ignores case here: name reads the Name member.
		assertEquals("Anvil", rows.get(0).get("name"));
		assertEquals("12.5", rows.get(0).get("Price"));

		rows.clear();
		// A null method still reads. Ordering by price descending, skipping one and taking two
		// gives ids 5 and 3.
		new ODataClient(settings("entityset", "Orders", "orderby", "Price desc", "skip", "1", "top", "2")).sendRequest(base, "search", null);
		assertEquals(List.of("5", "3"), column("Id"));

		rows.clear();
		// countonly delivers one row whose count column holds the number of matching entities.
		new ODataClient(settings("entityset", "Orders", "filter", "Shipped eq true and Price gt 20", "count", "countonly")).sendRequest(base, "search", "GET");
		assertEquals(1, rows.size());
		assertEquals("2", rows.get(0).get("count"));

		rows.clear();
		new ODataClient(settings()).sendRequest(base + "Orders(4)", "id", "GET");
		assertEquals(List.of("Drill"), column("Name"));
		// A missing entity in id mode raises NotFoundException.
		assertThrows(NotFoundException.class, () -> new ODataClient(settings()).sendRequest(base + "Orders(99)", "id", "GET"));
	}

	@Test
	void failuresAreMapped() throws Exception
	{
		// With a wrong token and refreshTokenHeaderName/Value set, the 401 becomes an
		// UnauthorizedException. Without them the same failure is a plain ODataException, as the
		// exact-class check below shows.
		String[] refresh = {"token", "wrong", "entityset", "Orders", "refreshTokenHeaderName", "WWW-Authenticate", "refreshTokenHeaderValue", "invalid_token"};
		UnauthorizedException unauthorized = assertThrows(UnauthorizedException.class, () -> new ODataClient(settings(refresh)).sendRequest(base, "search", "GET"));
		assertTrue(unauthorized.getMessage().contains("401"));
		ODataException plain = assertThrows(ODataException.class, () -> new ODataClient(settings("token", "wrong", "entityset", "Orders")).sendRequest(base, "search", "GET"));
		assertEquals(ODataException.class, plain.getClass());
		// An empty token falls back to oauthaccesstoken, whose Bearer prefix and trailing newline
		// are accepted. top 1 gives one row.
		new ODataClient(settings("token", "", "oauthaccesstoken", "Bearer odata-secret\n", "entityset", "Orders", "top", "1")).sendRequest(base, "search", "GET");
		assertEquals(1, rows.size());

		// Products allows two requests in 5 s; the third and later get 429 with the wait in four forms
		// (whole seconds round up, so up to 6 s).
		new ODataClient(settings("entityset", "Products")).sendRequest(base, "search", "GET");
		new ODataClient(settings("entityset", "Products")).sendRequest(base, "search", "GET");
		// Each pair names the header that holds the wait and the unit to read it in.
		String[][] units = {{"retry-after-ms", "MilliSecond"}, {"retry-after-ms", ""}, {"Retry-After", "Second"}, {"x-ratelimit-reset", "UnixTimeStamp"}, {"x-ratelimit-reset-ms", "UnixMilliTimeStamp"}, {"Retry-After", "Minute"}};
		for (String[] unit : units)
		{
			String[] retry = {"entityset", "Products", "retryHeaderTimeToWaitName", unit[0], "retryHeaderTimeUnit", unit[1]};
			RetryException e = assertThrows(RetryException.class, () -> new ODataClient(settings(retry)).sendRequest(base, "search", "GET"));
			assertEquals("429", e.getCode());
			if (unit[1].equals("Minute"))
			{
				// The Minute unit gives a wait of 0.
				assertEquals(0, e.getRetryAfter());
				continue;
			}
			assertTrue(e.getRetryAfter() > 0 && e.getRetryAfter() <= 6000, unit[1] + " gave " + e.getRetryAfter());
			// Second and UnixTimeStamp give whole seconds, so the wait is a multiple of 1000 ms.
			// The other units are only range-checked.
			assertEquals(0, unit[1].equals("Second") || unit[1].equals("UnixTimeStamp") ? e.getRetryAfter() % 1000 : 0);
		}

		// An unknown entity set fails as a plain ODataException.
		assertEquals(ODataException.class, assertThrows(ODataException.class, () -> new ODataClient(settings("entityset", "Nothing")).sendRequest(base, "search", "GET")).getClass());
		// keynotfoundmessage given twice keeps both values; with these set, the same failure
		// becomes a NotFoundException.
		ConnectionSettings keyNotFound = settings("entityset", "Nothing", "keynotfoundmessage", "no such key", "keynotfoundmessage", "resource not found");
		assertThrows(NotFoundException.class, () -> new ODataClient(keyNotFound).sendRequest(base, "search", "GET"));
	}

	@Test
	void headersFollowVersionFormatAndSettings() throws Exception
	{
		// addHeadersToOutput copies the response headers into each row as header:<lower-case
		// name>, along with header:url holding the requested URL. requireheader names a header the
		// response must carry.
		ODataClient v4 = new ODataClient(settings("entityset", "Orders", "top", "1", "addHeadersToOutput", "true", "requireheader", "OData-Version"));
		v4.setODataVersion("4.0");
		v4.sendRequest(base, "search", "GET");
		assertEquals("4.0", rows.get(0).get("header:odata-version"));
		assertEquals(base + "Orders?$top=1", rows.get(0).get("header:url"));

		rows.clear();
		ODataClient v3 = new ODataClient(settings("entityset", "Orders", "top", "1", "addHeadersToOutput", "true", "requireheader", "OData-Version"));
		// With version 3.5;x the response lacks OData-Version, so the request fails naming it and
		// delivers no row.
		v3.setODataVersion("3.5;x");
		ODataException missing = assertThrows(ODataException.class, () -> v3.sendRequest(base, "search", "GET"));
		assertTrue(missing.getMessage().contains("OData-Version"));
		assertTrue(rows.isEmpty());

		ODataClient v2 = new ODataClient(settings("entityset", "Orders", "top", "1", "addHeadersToOutput", "true", "requireheader", "DataServiceVersion"));
		// Version 2 gives a DataServiceVersion of 2.0 in the response headers.
		v2.setODataVersion("2");
		v2.sendRequest(base, "search", "GET");
		assertEquals("2.0", rows.get(0).get("header:dataserviceversion"));
		// versionString keeps the whole version: 3.5 gives 3.0 and 1.7 gives 1.0, while anything
		// below 1 gives auto.
		assertEquals("3.0", v2.versionString(3.5));
		assertEquals("1.0", v2.versionString(1.7));
		assertEquals("auto", v2.versionString(0.5));

		// The stand-in serves JSON only: ATOM asks for XML and is refused; an unknown format changes
		// nothing; "json" counts as JSON. One client serves each request.
		rows.clear();
		ODataClient client = new ODataClient(settings("entityset", "Orders", "top", "1"));
		client.setFormat("ATOM");
		assertTrue(assertThrows(ODataException.class, () -> client.sendRequest(base, "search", "GET")).getMessage().contains("406"));
		client.setFormat("SOAP");
		assertThrows(ODataException.class, () -> client.sendRequest(base, "search", "GET"));
		client.setFormat("json");
		client.sendRequest(base, "search", "GET");
		assertEquals(1, rows.size());

		// DELETE goes as POST with x-http-method; the stand-in removes the entity.
		new ODataClient(settings()).sendRequest(base + "Orders(2)", "delete", "delete");
		rows.clear();
		new ODataClient(settings("entityset", "Orders", "count", "countonly")).sendRequest(base, "search", "GET");
		// Five orders less the deleted one leaves a count of 4.
		assertEquals("4", rows.get(0).get("count"));
	}

	@Test
	void logWritesUpToTheVerbosity(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("odata.log");
		// Verbosity 3 keeps messages of level 3 and below. Each line is written as the level, a
		// space and the text.
		ODataClient client = new ODataClient(settings("logfile", file.toString(), "verbosity", "3"));
		client.log(3, "kept");
		client.log(4, "dropped");
		// Setting 4.0 logs nothing at verbosity 3. At verbosity 8, setting auto appends a level-8
		// line, which becomes the file's second line.
		client.setODataVersion("4.0");
		assertEquals(List.of("3 kept"), Files.readAllLines(file));
		new ODataClient(settings("logfile", file.toString(), "verbosity", "8")).setODataVersion("auto");
		assertEquals("8 Detected ODataVersion set to: Auto", Files.readAllLines(file).get(1));
	}
}

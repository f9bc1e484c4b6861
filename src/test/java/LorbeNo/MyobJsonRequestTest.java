/*
 * Exercises GetRequest, PostRequest, PutRequest and DeleteRequest against a stub server that is
 * rebuilt for each test. settings() builds a session for cf-demo with the table, extra arguments
 * and a row of values. Every request in a test shares one ConnectionProperties whose data store
 * holds the temp tables, so a table added by addTemp is there for a later request. find() reads a
 * table back with GET to confirm what a write did. body() runs initialise, prepare and buildQuery
 * to inspect the JSON a request would send, without sending it.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.MyobStub;

/** Writes and reads of AccountRight tables through MyobJsonRequest's kinds, against the stand-in. */
class MyobJsonRequestTest
{
	/**
	 * Reassigned partway through the company-file test, so stop() ends whichever stub is current.
	 */
	private MyobStub stub;
	/**
	 * Backing list of the temp store. Each addTemp appends a named ListDataStore, and the tests
	 * check that a table which has been read is gone from here.
	 */
	private final List<Object> temps = new ArrayList<Object>();
	/**
	 * One connection for every request in a test, so temp tables and a company file id found by
	 * one request are seen by the later ones.
	 */
	private final ConnectionProperties connection = new ConnectionProperties(null, new ListDataStore("temp", temps, null));

	@BeforeEach
	void start() throws Exception
	{
		stub = new MyobStub(0, "stubs/myob-data.json");
	}

	@AfterEach
	void stop()
	{
		stub.stop();
	}

	/** Settings of a request on the table with the row's values (name, value, ...) in company file cf-demo; args override. */
	private ConnectionSettings settings(String table, String[] row, String... args)
	{
		HttpSession session = new HttpSession();
		session.set("base_url", stub.getBaseUrl());
		session.set("companyfileid", "cf-demo");
		session.set("companyFileCredentials", "Administrator:");
		session.set("table", table);
		// Extra pairs are applied after the defaults, so a pair can override one such as
		// companyfileid. An odd count fails at args[i + 1].
		for (int i = 0; i < args.length; i += 2)
			session.set(args[i], args[i + 1]);
		HttpSession values = new HttpSession();
		for (int i = 0; i < row.length; i += 2)
			values.set(row[i], row[i + 1]);
		Map<String, Object> objects = new HashMap<String, Object>();
		objects.put("connection", connection);
		objects.put("row", values);
		return new ConnectionSettings(session, objects, null);
	}

	private static String[] row(String... values)
	{
		return values;
	}

	/** The row of the table whose member has the value, as GET lists them; null when none. */
	private HttpSession find(String table, String member, String value) throws ODataException
	{
		// Walks every row the GET lists and returns the first whose member equals the value. value
		// must not be null, because equals is called on it.
		for (HttpSession item : new GetRequest().execute(settings(table, row())))
			if (value.equals(item.get(member)))
				return item;
		return null;
	}

	/** The JSON body the request was given, without sending it. */
	private static JSONObject body(MyobJsonRequest request, ConnectionSettings settings) throws ODataException
	{
		// Runs initialise, prepare and buildQuery in that order, then parses buildQuery's text as
		// the JSON body.
		request.initialise();
		request.prepare(settings);
		return new JSONObject(request.buildQuery(""));
	}

	private void addTemp(String name, String text)
	{
		// A temp table is a ListDataStore named after it that holds one CSV text entry, header row
		// first.
		List<String> entry = new ArrayList<String>();
		entry.add(text);
		temps.add(new ListDataStore(name, entry, null));
	}

	@Test
	void insertUpdateGetAndDeleteACustomer() throws Exception
	{
		ConnectionSettings insert = settings("Customers", row("Name", "Zed Ltd", "IsIndividual", "true", "Balance", "12.5"));
		// A successful insert returns an empty array. The body that was sent can be read
		// afterwards from the session as postdata.
		assertEquals(0, new PostRequest().execute(insert).length);
		// Row names differ from body members: Name goes out as CompanyName and Balance as
		// CurrentBalance, typed as a number, and IsIndividual is typed as a boolean.
		JSONObject sent = new JSONObject(insert.getSession().get("postdata"));
		assertEquals("Zed Ltd", sent.get("CompanyName"));
		assertEquals(Boolean.TRUE, sent.get("IsIndividual"));
		assertEquals(12.5, ((Number)sent.get("CurrentBalance")).doubleValue());
		// The server assigns the UID, so the new customer is found by its company name.
		String uid = find("Customers", "CompanyName", "Zed Ltd").get("UID");

		// extraPathColumn and extraPathValues put the UID into the request path, so the PUT
		// targets that one customer.
		new PutRequest().execute(settings("Customers", row("UID", uid, "Name", "Zed Pty", "IsIndividual", "false"), "extraPathColumn", "UID", "extraPathValues", uid));
		assertNull(find("Customers", "CompanyName", "Zed Ltd"));
		// With xpath empty, a GET on one UID returns the object as a single row, its members under
		// their service names.
		HttpSession[] got = new GetRequest().execute(settings("Customers", row(), "extraPathColumn", "UID", "extraPathValues", uid, "xpath", ""));
		assertEquals(1, got.length);
		assertEquals("Zed Pty", got[0].get("CompanyName"));
		assertEquals(uid, got[0].get("UID"));
		ConnectionSettings named = settings("Customers", row(), "extraPathColumn", "UID", "extraPathValues", "c1", "xpath", "");
		// elementname and elementpath pairs are added in step, mapping Name to CompanyName and
		// Balance to CurrentBalance. The number then comes back as the text 120.5.
		for (String[] element : new String[][]{{"Name", "CompanyName"}, {"Balance", "CurrentBalance"}})
		{
			named.getSession().add("elementname", element[0]);
			named.getSession().add("elementpath", element[1]);
		}
		got = new GetRequest().execute(named);
		assertEquals("Acme Ltd", got[0].get("Name"));
		assertEquals("120.5", got[0].get("Balance"));

		new DeleteRequest().execute(settings("Customers", row(), "extraPathColumn", "UID", "extraPathValues", uid));
		assertNull(find("Customers", "CompanyName", "Zed Pty"));
		// Deleting the same UID a second time gets 404, with a message naming the Contact/Customer
		// path and the company file.
		ODataException e = assertThrows(ODataException.class, () -> new DeleteRequest().execute(settings("Customers", row(), "extraPathColumn", "UID", "extraPathValues", uid)));
		assertEquals("404", e.getCode());
		assertTrue(e.getMessage().contains("There is no Contact/Customer/" + uid + " in cf-demo."), e.getMessage());
	}

	@Test
	void insertAnInvoiceWithItsLinesFromATempTable() throws Exception
	{
		// A header of Description,Total followed by two lines. The row's Lines value names this
		// temp table instead of holding JSON.
		addTemp("Lines#TEMP", "Description,Total\nWashers,3.5\nSprings,20\n");
		new PostRequest().execute(settings("Invoices", row("Number", "00000009", "CustomerUID", "c2", "Lines", "Lines#TEMP")));
		// Reading the temp table removes it from the store, which is why the list is empty after
		// one insert.
		assertTrue(temps.isEmpty());
		HttpSession invoice = find("Invoices", "Number", "00000009");
		// CustomerUID goes out as a nested Customer object holding the UID, which GET returns as
		// JSON text.
		assertEquals("c2", new JSONObject(invoice.get("Customer")).get("UID"));
		JSONArray lines = new JSONArray(invoice.get("Lines"));
		assertEquals(2, lines.length());
		assertEquals("Washers", lines.getJSONObject(0).get("Description"));
		// Each Total keeps the type its text reads as: 3.5 a decimal, 20 an integer.
		assertEquals(3.5, lines.getJSONObject(0).getBigDecimal("Total").doubleValue());
		assertEquals(20, lines.getJSONObject(1).getInt("Total"));
	}

	@Test
	void columnsAreTypedByTheirTypeOrElseByTheirText() throws Exception
	{
		// Columns with a declared type are converted by it. Name stays text even though it reads
		// as 42, IsIndividual becomes a boolean and an empty Balance becomes JSON null.
		JSONObject typed = body(new PostRequest(), settings("Customers", row("Name", "42", "IsIndividual", "false", "Balance", "")));
		assertEquals("42", typed.get("CompanyName"));
		assertEquals(Boolean.FALSE, typed.get("IsIndividual"));
		assertSame(JSONObject.NULL, typed.get("CurrentBalance"));
		// A column absent from the row is left out of the body, not sent as null.
		assertFalse(typed.has("UID"));
		// Comment has no declared type, so its text decides: 12 becomes a number, true a boolean
		// and empty text JSON null. The instanceof check confirms that only on hold stays a
		// string.
		String[][] cases = {{"12", "12"}, {"true", "true"}, {"", "null"}, {"on hold", "on hold"}};
		for (String[] c : cases)
		{
			Object comment = body(new PostRequest(), settings("Invoices", row("CustomerUID", "c1", "Comment", c[0]))).get("Comment");
			assertEquals(c[1], String.valueOf(comment));
			assertEquals(c[0].equals("on hold"), comment instanceof String, c[0]);
		}
		// a null value goes flat as empty text, as it does in a body
		MyobJsonRequest get = new GetRequest();
		get.initialise();
		get.prepare(settings("Customers", row("Name", null)));
		assertEquals("", new JSONObject(get.buildQuery(null)).get("CompanyName"));
		// On PUT the UID, named as extraPathColumn, is left out of the body, and Lines given as
		// JSON text is sent as an array.
		JSONObject put = body(new PutRequest(), settings("Invoices", row("UID", "i1", "CustomerUID", "c1", "Lines", "[{\"Total\":1}]"), "extraPathColumn", "UID"));
		assertFalse(put.has("UID"));
		assertEquals(1, put.getJSONArray("Lines").getJSONObject(0).getInt("Total"));
	}

	@Test
	void aTempTableIsReadOnceAndAnEmptyOneStaysAName() throws Exception
	{
		// With only a header row the temp table holds no lines, so Lines keeps the table's name as
		// text, yet the table is still removed from the store.
		addTemp("Lines#TEMP", "Description,Total\n");
		assertEquals("Lines#TEMP", body(new PostRequest(), settings("Invoices", row("CustomerUID", "c1", "Lines", "Lines#TEMP"))).get("Lines"));
		assertTrue(temps.isEmpty());
		// A second read finds no table of that name and fails with a ClientException naming both
		// the table and the column.
		ClientException e = assertThrows(ClientException.class, () -> body(new PostRequest(), settings("Invoices", row("CustomerUID", "c1", "Lines", "Lines#TEMP"))));
		assertEquals("Temp table 'Lines#TEMP' for column 'Lines' does not exist", e.getMessage());
	}

	@Test
	void requiredColumnsMustBeGiven() throws Exception
	{
		// Name is required for Customers and CustomerUID for Invoices. The find below shows the
		// invoice missing its customer was never written.
		ODataException e = assertThrows(ODataException.class, () -> new PostRequest().execute(settings("Customers", row("IsIndividual", "true"))));
		assertEquals("Column 'Name' is required", e.getMessage());
		e = assertThrows(ODataException.class, () -> new PostRequest().execute(settings("Invoices", row("Number", "00000010"))));
		assertEquals("Column 'CustomerUID' is required", e.getMessage());
		assertNull(find("Invoices", "Number", "00000010"));
	}

	@Test
	void aMissingCompanyFileIdIsLookedUpOncePerConnection(@TempDir Path dir) throws Exception
	{
		// With companyfileid cleared, the request looks the id up, finds cf-demo and writes it
		// back into the session.
		ConnectionSettings insert = settings("Customers", row("Name", "Found Ltd"), "companyfileid", null);
		new PostRequest().execute(insert);
		assertEquals("cf-demo", insert.getSession().get("companyfileid"));
		assertNotNull(find("Customers", "CompanyName", "Found Ltd"));

		// The stub is stopped, so the cf-demo that configure gives next comes from the shared
		// connection that kept the first lookup.
		stub.stop();
		ConnectionSettings again = settings("Customers", row(), "companyfileid", null);
		RequestParams params = new RequestParams();
		MyobJsonRequest.configure(again, again.getSession(), params, false);
		assertEquals("cf-demo", params.getCompanyFileId());

		Path empty = dir.resolve("none.json");
		Files.writeString(empty, "{\"companyFiles\":[]}");
		// The new stub's data lists no company files, and a fresh ConnectionProperties remembers
		// no id, so the lookup finds nothing and the GET fails.
		stub = new MyobStub(0, empty.toString());
		ConnectionSettings none = new ConnectionSettings(settings("Customers", row(), "companyfileid", null).getSession(), Map.of("connection", new ConnectionProperties(null, null)), null);
		ODataException e = assertThrows(ODataException.class, () -> new GetRequest().execute(none));
		assertEquals("CompanyFileId cannot be empty", e.getMessage());
	}

	@Test
	void theKeyHeaderGoesOnlyToTheMyobCloud() throws Exception
	{
		HttpSession cloud = new HttpSession();
		// For this base URL the three headers are the version v2, the key taken from
		// OAuthClientId, and the cftoken made from companyFileCredentials.
		cloud.set("base_url", "https://api.myob.com/accountright");
		cloud.set("OAuthClientId", "client-1");
		cloud.set("companyFileCredentials", "Administrator:");
		MyobJsonRequest.addHeaders(cloud);
		assertEquals(List.of("x-myobapi-version", "x-myobapi-key", "x-myobapi-cftoken"), values(cloud, "header:name#"));
		assertEquals(List.of("v2", "client-1", "QWRtaW5pc3RyYXRvcjo="), values(cloud, "header:value#"));

		HttpSession local = new HttpSession();
		// This base URL has a trailing slash and the key is given as client_id instead of
		// OAuthClientId; here no key header is added.
		local.set("base_url", "https://api.myob.com/accountright/");
		local.set("client_id", "client-1");
		MyobJsonRequest.addHeaders(local);
		assertEquals(List.of("x-myobapi-version", "x-myobapi-cftoken"), values(local, "header:name#"));
	}

	/**
	 * Reads each value of a repeated setting in index order, up to session.count(name).
	 */
	private static List<String> values(HttpSession session, String name)
	{
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < session.count(name); i++)
			values.add(session.get(name, i));
		return values;
	}
}

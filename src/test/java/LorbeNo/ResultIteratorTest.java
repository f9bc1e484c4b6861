/*
 * Reads CSV text held as the first entry of a ListDataStore, row by row, through ResultIterator.
 * The header row names the columns, which are looked up regardless of case. next advances over the
 * data rows, skipping blank lines, and getValue reads by name or position. The tests cover quoting
 * and separators, duplicate headers, empty input, and reset, which rewinds and, when forced,
 * parses the store's entry again.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ResultIteratorTest
{
	/**
	 * A header and three data rows: a quoted value holding a comma, a quoted plain value, a blank
	 * line that is skipped, and a last row whose City is empty.
	 */
	private static final String TEXT = "Id,Name,City\n1,Alpha,Oslo\n2,\"Beta, Inc\",\"Rome\"\n\n3,Gamma,\n";

	private static ResultIterator cursor(List<String> entries, Key key)
	{
		// Reads entry 0 of the store. A null key parses with commas, as the second test shows.
		return new ResultIterator(new ListDataStore("t", entries, null), 0, key);
	}

	private static List<String> entries(String text)
	{
		List<String> list = new ArrayList<String>();
		list.add(text);
		return list;
	}

	/** Each row's values, named by the given columns and joined with '|'. */
	private static List<String> read(ResultCursor rs, String... columns) throws Exception
	{
		List<String> rows = new ArrayList<String>();
		while (rs.next())
		{
			StringBuilder row = new StringBuilder();
			for (String column : columns)
				row.append(row.length() == 0 ? "" : "|").append(rs.getValue(column));
			rows.add(row.toString());
		}
		return rows;
	}

	@Test
	void readsTheEntryRowByRowByColumnNameAndPosition() throws Exception
	{
		ResultIterator rs = cursor(entries(TEXT), null);
		// Before the first next there is no current row, so values read null. size already counts
		// the three data rows, without the blank line.
		assertNull(rs.getValue("name"));
		assertEquals(3, rs.size());
		assertTrue(rs.next());
		assertEquals("Alpha", rs.getValue("name"));
		assertEquals(1, rs.indexOf("name"));
		assertEquals(-1, rs.indexOf("zip"));
		// -1, which indexOf returns for an unknown column, is never present.
		assertFalse(rs.isPresent(-1));
		assertEquals("Oslo", rs.getValue(rs.indexOf("City")));
		assertTrue(rs.next());
		assertEquals("Beta, Inc", rs.getValue(1));
		assertEquals("Rome", rs.getValue("CITY"));
		assertTrue(rs.next());
		assertTrue(rs.isPresent(2));
		// The empty field after the last comma is present as empty text, while index 3 lies past
		// the row's end.
		assertEquals("", rs.getValue(2));
		assertFalse(rs.isPresent(3));
		assertFalse(rs.next());
		// Once next has returned false, values read null again.
		assertNull(rs.getValue("Id"));
		assertNull(rs.getValue(0));
	}

	@Test
	void parserQuotingSeparatorsAndEmptyRows() throws Exception
	{
		Key semicolon = new Key(";");
		String text = "Id;Name;City\r\n1;Alpha;Oslo\r\n2;\"Beta, Inc\";\"Rome\"\r\n\r\n3;Gamma;";
		ResultIterator rs = cursor(entries(text), semicolon);
		// Only the Key instance given matches. A new Key with the same separator does not.
		assertTrue(rs.matchesKey(semicolon));
		assertFalse(rs.matchesKey(new Key(";")));
		// CRLF line ends with semicolons parse to the same values as the comma text, which is read
		// here with an empty Key.
		assertEquals(read(cursor(entries(TEXT), new Key("")), "id", "name", "city"), read(rs, "id", "name", "city"));
		assertEquals(List.of("1|Alpha|Oslo", "2|Beta, Inc|Rome", "3|Gamma|"), read(cursor(entries(TEXT), null), "id", "name", "city"));

		// Leading blank lines come before the header. The header repeats A, then come doubled
		// quotes, a quoted newline, an empty quoted field and a short last row.
		String quoted = "\n\nA,B,A\n\"say \"\"hi\"\"\",\"x\ny\",\"\"\nshort";
		rs = cursor(entries(quoted), null);
		assertEquals(2, rs.size());
		assertTrue(rs.next());
		assertEquals("say \"hi\"", rs.getValue(0));
		assertEquals("x\ny", rs.getValue("b"));
		// With A twice, a name lookup takes the later column: a reads the empty third field and
		// indexOf gives 2.
		assertEquals("", rs.getValue("a"));
		assertEquals(2, rs.indexOf("A"));
		assertTrue(rs.next());
		assertEquals("short", rs.getValue(0));
		// The short row has no second field, so b reads null, not empty text.
		assertNull(rs.getValue("b"));
		assertFalse(rs.next());

		assertEquals(0, cursor(entries(""), null).size());
		assertFalse(cursor(entries(""), null).next());
		// A header with no data rows gives no row.
		assertFalse(cursor(entries("Id,Name\n"), null).next());
		rs = cursor(entries("A,A,B\nx,y,z"), null);
		assertTrue(rs.next());
		// A repeated name earlier in the header does not shift b off the third column.
		assertEquals("z", rs.getValue("b"));
	}

	@Test
	void resetRewindsAndForcedResetReadsTheChangedEntry() throws Exception
	{
		List<String> store = entries(TEXT);
		ResultIterator rs = cursor(store, null);
		assertEquals(List.of("1", "2", "3"), read(rs, "id"));
		// Changing the entry has no effect until a forced reset.
		store.set(0, "Id\n9\n");
		// reset(false) rewinds to before the first row but keeps the rows already parsed, so the
		// old ids come back.
		rs.reset(false);
		assertNull(rs.getValue("id"));
		assertEquals(List.of("1", "2", "3"), read(rs, "id"));
		// reset(true) parses the changed entry again, which now holds a single row.
		rs.reset(true);
		assertEquals(1, rs.size());
		assertEquals(List.of("9"), read(rs, "id"));
		store.set(0, "");
		rs.reset(true);
		assertFalse(rs.next());
	}
}

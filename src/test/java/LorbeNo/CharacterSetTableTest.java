/*
 * Checks the rows CharacterSetTable builds: the count, the first row's columns, one row in the
 * middle and the last row, so a reordered, shortened or lengthened table fails.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CharacterSetTableTest
{
	@Test
	void buildResultSetListsEveryCharacterSetInTableOrder() throws Exception
	{
		DataStore rows = new CharacterSetTable(new ColumnDef[0]).buildResultSet();
		assertEquals(41, rows.size());
		HttpSession first = (HttpSession)rows.getAt(0);
		assertEquals("big5", first.get("CHARACTER_SET_NAME"));
		assertEquals("big5_chinese_ci", first.get("DEFAULT_COLLATE_NAME"));
		assertEquals("Big5 Traditional Chinese", first.get("DESCRIPTION"));
		// MAXLEN is compared as the text "2", so the row holds it as a string rather than a
		// number.
		assertEquals("2", first.get("MAXLEN"));
		assertEquals("utf8mb4", ((HttpSession)rows.getAt(29)).get("CHARACTER_SET_NAME"));
		HttpSession last = (HttpSession)rows.getAt(40);
		assertEquals("gb18030", last.get("CHARACTER_SET_NAME"));
		assertEquals("4", last.get("MAXLEN"));
	}
}

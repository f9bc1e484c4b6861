/*
 * Serves a fixed, in-memory list of character sets as a table result. buildResultSet turns each
 * entry of charsetTable into one row session, in array order, and hands that list, the table name
 * and the column definitions to a ListDataStore. Nothing is read from outside, so every call
 * returns the same rows.
 */
package LorbeNo;

import java.util.ArrayList;

/**
 * Each row carries the four keys set in buildRow. The columns passed to the constructor go to the
 * base class, and buildResultSet reads them back through the inherited columns field.
 */
final class CharacterSetTable extends BaseTable
{
  /**
   * Each entry holds, in order, the character set name, its default collation, a description and
   * the most bytes one character can take. buildRow reads them by position 0 to 3, so reordering
   * or inserting a field breaks the casts there.
   */
  private static Object[][] charsetTable = {{"big5","big5_chinese_ci","Big5 Traditional Chinese",2},
                                   {"dec8","dec8_swedish_ci","DEC West European",1},
                                   {"cp850","cp850_general_ci","DOS West European",1},
                                   {"hp8","hp8_english_ci","HP West European",1},
                                   {"koi8r","koi8r_general_ci","KOI8-R Relcom Russian",1},
                                   {"latin1","latin1_swedish_ci","cp1252 West European",1},
                                   {"latin2","latin2_general_ci","ISO 8859-2 Central European",1},
                                   {"swe7","swe7_swedish_ci","7bit Swedish",1},
                                   {"ascii","ascii_general_ci","US ASCII",1},
                                   {"ujis","ujis_japanese_ci","EUC-JP Japanese",3},
                                   {"sjis","sjis_japanese_ci","Shift-JIS Japanese",2},
                                   {"hebrew","hebrew_general_ci","ISO 8859-8 Hebrew",1},
                                   {"tis620","tis620_thai_ci","TIS620 Thai",1},
                                   {"euckr","euckr_korean_ci","EUC-KR Korean",2},
                                   {"koi8u","koi8u_general_ci","KOI8-U Ukrainian",1},
                                   {"gb2312","gb2312_chinese_ci","GB2312 Simplified Chinese",2},
                                   {"greek","greek_general_ci","ISO 8859-7 Greek",1},
                                   {"cp1250","cp1250_general_ci","Windows Central European",1},
                                   {"gbk","gbk_chinese_ci","GBK Simplified Chinese",2},
                                   {"latin5","latin5_turkish_ci","ISO 8859-9 Turkish",1},
                                   {"armscii8","armscii8_general_ci","ARMSCII-8 Armenian",1},
                                   {"utf8","utf8_general_ci","UTF-8 Unicode",3},
                                   {"ucs2","ucs2_general_ci","UCS-2 Unicode",2},
                                   {"cp866","cp866_general_ci","DOS Russian",1},
                                   {"keybcs2","keybcs2_general_ci","DOS Kamenicky Czech-Slovak",1},
                                   {"macce","macce_general_ci","Mac Central European",1},
                                   {"macroman","macroman_general_ci","Mac West European",1},
                                   {"cp852","cp852_general_ci","DOS Central European",1},
                                   {"latin7","latin7_general_ci","ISO 8859-13 Baltic",1},
                                   {"utf8mb4","utf8mb4_general_ci","UTF-8 Unicode",4},
                                   {"cp1251","cp1251_general_ci","Windows Cyrillic",1},
                                   {"utf16","utf16_general_ci","UTF-16 Unicode",4},
                                   {"utf16le","utf16le_general_ci","UTF-16LE Unicode",4},
                                   {"cp1256","cp1256_general_ci","Windows Arabic",1},
                                   {"cp1257","cp1257_general_ci","Windows Baltic",1},
                                   {"utf32","utf32_general_ci","UTF-32 Unicode",4},
                                   {"binary","binary","Binary pseudo charset",1},
                                   {"geostd8","geostd8_general_ci","GEOSTD8 Georgian",1},
                                   {"cp932","cp932_japanese_ci","SJIS for Windows Japanese",2},
                                   {"eucjpms","eucjpms_japanese_ci","UJIS for Windows Japanese",3},
                                   {"gb18030","gb18030_chinese_ci","China National Standard GB18030",4}};
  
  /**
   * The first base-class argument is null; only the column definitions are supplied.
   */
  public CharacterSetTable(ColumnDef[] columns) { super(null,columns); }
  @Override
  public DataStore buildResultSet() throws Exception
  { ArrayList rows = new ArrayList();
    // One row per entry, so the result has exactly as many rows as the array (41) and keeps its
    // order.
    for(int r=0;r<charsetTable.length;r++)
      rows.add(buildRow(charsetTable[r]));
    return new ListDataStore(name,rows,columns);
  }
  
  /**
   * A fresh session is built per row, so rows share no state. The first three entries are cast to
   * String, which throws ClassCastException if an entry holds another type there.
   */
  private HttpSession buildRow(Object[] row) throws ODataException
  { HttpSession session = SessionFactory.create();
    session.set("CHARACTER_SET_NAME",(String)row[0]);
    session.set("DEFAULT_COLLATE_NAME",(String)row[1]);
    session.set("DESCRIPTION",(String)row[2]);
    // MAXLEN is an Integer in the table, and concatenating an empty string stores its text: 4 for
    // utf8mb4 becomes "4", so every row value is a string.
    session.set("MAXLEN",row[3]+"");
    return session;
  }
}

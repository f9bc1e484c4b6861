/*
 * Gives cursor access to delimited text held in one slot of a DataStore, which is parsed into rows
 * the first time it is needed. next and size start a single lazy load. The load reads the slot as
 * a String and feeds it through a Parser into the nested Table. The Table's first row becomes the
 * column-name index and its later rows become data. Reads by name or position use the Table's
 * cursor, which starts before the first row. reset rewinds that cursor and can make the slot be
 * parsed again.
 */
package LorbeNo;

import java.util.Hashtable;
import java.util.Vector;

class ResultIterator implements ResultCursor {
    private DataStore source;
    private int index;
    /**
     * Compared by reference in matchesKey, and used to look up the separator.
     */
    private Key key;
    private Table table;
    /**
     * Set at the start of load, so a load that throws is not tried again until reset(true) clears
     * the flag.
     */
    private boolean loaded;

    public ResultIterator(DataStore source, int index, Key key){
        this.source = source;
        this.index  = index;
        this.key    = key;
    }

    @Override
    public void reset(boolean forceRefresh) throws Exception {
        if (forceRefresh) this.loaded = false;
        if (this.table != null) this.table.rewind();
    }

    @Override
    public boolean next() throws Exception {
        // Returns false once the cursor passes the last row. Two data rows give true, true, false.
        if (!this.loaded) this.load();
        return this.table != null ? this.table.advance() : false;
    }

    @Override
    public String getValue(String columnName) throws Exception {
        return this.table != null ? this.table.getValue(columnName) : null;
    }

    @Override
    public boolean matchesKey(Key key){
        // This is an identity check, so an equal but separate Key instance does not match.
        return this.key == key;
    }

    @Override
    public int size() throws Exception {
        if (!this.loaded) this.load();
        // Counts data rows only, because the header row goes into the column index and not into
        // rows.
        return this.table.rowCount();
    }

    @Override
    public int indexOf(String columnName){
        // Positions come from the header. indexOf does not trigger a load, so it returns -1 before
        // the first next or size, and for unknown names.
        Object columnIndex = this.table != null ? this.table.columnDictionary.get(StringUtils.normalizeKey(columnName)) : null;
        return columnIndex != null ? (int)columnIndex : -1;
    }

    @Override
    public boolean isPresent(int columnIndex){
        // Any non-null value counts. There is no current row before the first next and after the
        // last one, and positions can be missing from short rows, so both read as absent.
        return this.getValue(columnIndex) != null;
    }

    @Override
    public String getValue(int columnIndex){
        if (this.table == null || this.table.cursor < 0 || this.table.cursor >= this.table.rowCount()) return null;
        Vector<String> row = this.table.rows.get(this.table.cursor);
        return columnIndex >= 0 && columnIndex < row.size() ? row.get(columnIndex) : null;
    }

    private String getSeparator() throws Exception {
        // Falls back to "," when no separator is registered for this key.
        String sep = Separators.forKey(this.key);
        return StringUtils.isNullOrEmpty(sep) ? "," : sep;
    }

    private void load() throws Exception {
        this.loaded = true;
        // A null or empty slot leaves the new table empty, so size is 0 and next returns false.
        final String raw = (String)this.source.getAt(this.index);
        this.table = new Table();
        if (!StringUtils.isNullOrEmpty(raw)) {
            final Parser parser = new Parser(this.table, this.getSeparator(), true);
            parser.parse(raw);
            parser.finish();
        }
    }

    /**
     * Receives parsed cells through addValue and row ends through endRow. The first row is treated
     * as column names and every later row as data.
     */
    static class Table implements RowSink {
        private Vector<Vector<String>> rows;
        private boolean headerRead;
        private Hashtable columnDictionary;
        /**
         * -1 means before the first row, so advance must be called once before any value can be
         * read.
         */
        private int cursor;
        private Vector<String> pending;
        /**
         * The position given to the next header cell. It counts every header cell, duplicates
         * included.
         */
        private int headerCount;

        public Table(){
            this.headerRead       = false;
            this.columnDictionary = new Hashtable();
            this.rows             = new Vector<Vector<String>>();
            this.cursor           = -1;
        }

        public int rowCount(){
            return this.rows.size();
        }

        public boolean advance(){
            this.cursor++;
            return this.cursor < this.rowCount();
        }

        public void rewind(){
            this.cursor = -1;
        }

        public String getValue(String columnName){
            Vector<String> row;
            String normalized;
            if (this.cursor < 0 || this.cursor >= this.rowCount()) return null;
            row = this.rows.get(this.cursor);
            normalized = StringUtils.normalizeKey(columnName);
            if (this.columnDictionary.containsKey(normalized)) {
                int columnIndex = (int)this.columnDictionary.get(normalized);
                if (columnIndex >= 0 && columnIndex < row.size()) return row.get(columnIndex);
            }
            return null;
        }

        @Override
        public void addValue(final String value){
            if (!this.headerRead){
                // A duplicate name is overwritten with its later position. Headers A,B,A give B=1
                // and A=2.
                this.columnDictionary.put(
                    StringUtils.normalizeKey(value),
                    this.headerCount++
                );
            } else {
                // Cells after the header are buffered until endRow decides whether they form a
                // row.
                if (this.pending == null) this.pending = new Vector<String>();
                this.pending.add(value);
            }
        }

        @Override
        public void endRow(){
            // The first endRow closes the header even if it had no cells. Rows with no cells are
            // dropped, so blank lines add nothing. Short rows are kept, and their missing columns
            // read as null.
            this.headerRead = true;
            if (this.pending != null && this.pending.size() > 0) this.rows.add(this.pending);
            this.pending = null;
        }
    }
}

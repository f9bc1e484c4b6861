package LorbeNo;

/**
 * Receives the values of delimited text from a Parser, one row at a time.
 */
interface RowSink
{
	void addValue(String value);

	void endRow();
}

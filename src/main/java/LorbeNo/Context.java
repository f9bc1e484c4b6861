package LorbeNo;

/**
 * Where a table handler puts the rows it reads: values of the current row, then flush.
 */
public interface Context
{
	/** A named object of the context, such as its "pageprovider", or null. */
	Object getObject(String name);

	void setValue(String column, String value);

	/** Ends the current row. */
	void flush();
}

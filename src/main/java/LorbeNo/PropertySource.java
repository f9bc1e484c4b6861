package LorbeNo;

/**
 * Where the library reads a connection's settings by name, and the store of its temp tables.
 */
public interface PropertySource
{
	/** The value of the named property, or null when it is not set. */
	String getProperty(String name);

	/** The store of the connection's temp tables. */
	Object getDatabase();
}

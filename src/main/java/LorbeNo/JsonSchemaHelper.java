package LorbeNo;

/**
 * Checks the JSON path a table's rows are read from: it must start at the body's root, "/json".
 */
public class JsonSchemaHelper
{
	public void initialize(ConnectionSettings settings) throws ODataException
	{
		String path = settings.getSetting("setcustompaths");
		if (!path.equals("/json") && !path.startsWith("/json/"))
		{
			throw new ODataException("500", "Invalid table configuration: the xpath must start with /");
		}
	}
}

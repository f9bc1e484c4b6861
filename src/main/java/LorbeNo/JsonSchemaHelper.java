package LorbeNo;

/**
 * Sets up the JSON schema of a table read. The JSON path its rows are read from must start at the
 * body's root, "/json"; each column with an internal column name is read from the field at that
 * name, as an elementname/elementpath pair of the args.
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
		SelectNode query = (SelectNode)settings.get("query");
		for (ColumnDef column : ((TableDef)HttpClientFactory.getTable(settings, query.getFrom().getName(), true)).getColumns())
		{
			if (column.getAttribute("other:internalcolumnname") != null)
			{
				settings.getSession().add("elementname", column.getName());
				settings.getSession().add("elementpath", column.getAttribute("other:internalcolumnname"));
			}
		}
	}
}

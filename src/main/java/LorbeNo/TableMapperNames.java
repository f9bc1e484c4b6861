package LorbeNo;

/**
 * The names of the table mappers.
 */
final class TableMapperNames
{
	public static final String AppendNestedQueryTableName = "AppendNestedQueryTable";

	private TableMapperNames()
	{
	}
}

package LorbeNo;

import java.util.Map;

/**
 * A statement to be written by a dialect, with the options set on it.
 */
class Query
{
	private final SqlNode statement;
	private Map<QueryOption, Object> options;

	public Query(SqlNode statement)
	{
		this.statement = statement;
	}

	public SqlNode getStatement()
	{
		return statement;
	}

	/** The statement when it is a select, else null. */
	public SelectNode getSelect()
	{
		return statement instanceof SelectNode ? (SelectNode)statement : null;
	}

	public void setOptions(Map<QueryOption, Object> options, OptionScope scope)
	{
		this.options = options;
	}

	public Map<QueryOption, Object> getOptions()
	{
		return options;
	}
}

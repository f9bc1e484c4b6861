package LorbeNo;

import java.util.ArrayList;
import java.util.List;

/**
 * A row context that collects the rows it is given; named objects come from its parent context.
 */
public class BaseContext implements Context
{
	private final Context parent;
	private HttpSession row = new HttpSession();
	private final List<HttpSession> rows = new ArrayList<HttpSession>();

	public BaseContext(Context parent)
	{
		this.parent = parent;
	}

	@Override
	public Object getObject(String name)
	{
		return parent == null ? null : parent.getObject(name);
	}

	@Override
	public void setValue(String column, String value)
	{
		row.set(column, value);
	}

	@Override
	public void flush()
	{
		rows.add(row);
		row = new HttpSession();
	}

	/** The rows flushed so far, in order. */
	public List<HttpSession> getRows()
	{
		return rows;
	}
}

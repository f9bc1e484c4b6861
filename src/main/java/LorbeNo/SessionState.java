package LorbeNo;

import java.nio.charset.StandardCharsets;

/**
 * The row being built from a response. ConnectionSettings.commit hands it on once it is completed.
 */
public class SessionState
{
	HttpSession row = new HttpSession();
	boolean completed;

	/** A completed row is handed on at the next commit. */
	public void setCompleted(boolean completed)
	{
		this.completed = completed;
	}

	/** Sets a value of the row; bytes are read as UTF-8 text. */
	public void setValue(String name, Object value)
	{
		row.set(name, value instanceof byte[] ? new String((byte[])value, StandardCharsets.UTF_8) : value == null ? null : value.toString());
	}
}

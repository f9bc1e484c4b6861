package LorbeNo;

/**
 * The answer of a request as rows: done once the request has run and its rows are read.
 */
public class ResponseParser
{
	private HttpSession[] rows;

	/** Takes the answer's rows. */
	void read(HttpSession[] rows)
	{
		this.rows = rows;
	}

	public boolean isDone()
	{
		return rows != null;
	}
}

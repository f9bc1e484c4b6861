package LorbeNo;

/**
 * Reads delimited text and pushes each value and each row end into a RowSink. Lines end at '\n' or
 * '\r'; an empty line is no row. When quotes are honoured, a field that opens with '"' runs to its
 * closing quote, keeping separators and line breaks, and "" inside it stands for one quote.
 */
final class Parser
{
	private final RowSink sink;
	private final String separator;
	private final boolean quotes;
	private final StringBuilder field = new StringBuilder();
	private boolean inQuotes;
	private boolean quoteSeen;
	private boolean rowStarted;

	public Parser(RowSink sink, String separator, boolean quotes)
	{
		this.sink = sink;
		this.separator = separator;
		this.quotes = quotes;
	}

	/** Reads text; a row still open at its end is completed by the next parse or by finish(). */
	public void parse(String text)
	{
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			if (quoteSeen)
			{
				quoteSeen = false;
				if (c == '"')
				{
					field.append(c);
					i++;
					continue;
				}
				inQuotes = false;
			}
			if (inQuotes)
			{
				if (c == '"')
					quoteSeen = true;
				else
					field.append(c);
				i++;
			}
			else if (text.startsWith(separator, i))
			{
				endField();
				i += separator.length();
			}
			else if (c == '\n' || c == '\r')
			{
				endLine();
				i++;
			}
			else
			{
				if (quotes && c == '"' && field.length() == 0)
					inQuotes = true;
				else
					field.append(c);
				rowStarted = true;
				i++;
			}
		}
	}

	/** Completes the last row. */
	public void finish()
	{
		inQuotes = false;
		quoteSeen = false;
		endLine();
	}

	private void endField()
	{
		sink.addValue(field.toString());
		field.setLength(0);
		rowStarted = true;
	}

	private void endLine()
	{
		if (rowStarted)
		{
			endField();
			sink.endRow();
		}
		rowStarted = false;
	}
}

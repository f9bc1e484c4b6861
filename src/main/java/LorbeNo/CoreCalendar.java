package LorbeNo;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The connection's logger: appends each message as a line to its log file.
 */
public class CoreCalendar
{
	private final String logFile;

	public CoreCalendar(String logFile)
	{
		this.logFile = logFile;
	}

	public synchronized void write(int verbosity, String message)
	{
		try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true)))
		{
			out.println(verbosity + " " + message);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot write to log file " + logFile, e);
		}
	}
}

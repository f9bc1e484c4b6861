package LorbeNo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the logger of a log file; every caller naming the same file shares one logger.
 */
public final class Logging
{
	private static final Map<String, CoreCalendar> loggers = new ConcurrentHashMap<String, CoreCalendar>();

	private Logging()
	{
	}

	public static CoreCalendar getLogger(String logFile)
	{
		return loggers.computeIfAbsent(logFile, CoreCalendar::new);
	}
}

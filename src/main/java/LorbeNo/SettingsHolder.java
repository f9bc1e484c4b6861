package LorbeNo;

import java.util.HashMap;

/**
 * The settings in force outside any one connection. CoreTypeConverter reads them when it is
 * built, first in its static initializer, so they must exist before that class is loaded;
 * they start empty, and a program that needs others sets them before first use.
 */
public final class SettingsHolder
{
	public static ConnectionProperties current = new ConnectionProperties(new HashMap<String, String>(), null);

	private SettingsHolder()
	{
	}
}

package LorbeNo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The option names a signing call is given (UsePSS, UseCryptoAPI, ...); with none it is the default.
 */
public class AlgorithmOptions
{
	private final Set<String> names;

	public AlgorithmOptions(String... names)
	{
		this.names = new HashSet<String>(Arrays.asList(names));
	}

	public boolean isDefault()
	{
		return names.isEmpty();
	}

	public boolean hasOption(String name)
	{
		return names.contains(name);
	}
}

package LorbeNo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects query options and builds a fixed map of them.
 */
class OptionSet extends HashMap<QueryOption, Object>
{
	private static final long serialVersionUID = 1L;

	public Map<QueryOption, Object> build()
	{
		return Collections.unmodifiableMap(new HashMap<QueryOption, Object>(this));
	}
}

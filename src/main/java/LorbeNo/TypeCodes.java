package LorbeNo;

/**
 * The kinds of JSON value a request body holds, as JsonWriter and PathNode.kind number them:
 * -1 untyped, 1 JSON text (a collection), 2 string, 3 number, 4 boolean, 5 blank.
 */
public final class TypeCodes
{
	/** JSON text written as it is, such as the rows of a temp table. */
	public static final int COLLECTION_TYPE = 1;

	/** A string. */
	public static final int DEFAULT_TYPE = 2;

	private TypeCodes()
	{
	}

	/** The code of a kind name from SystemClock.typeOf, or "aggregate"; -1 for any other name. */
	static int forKind(String kind)
	{
		if ("aggregate".equals(kind))
		{
			return COLLECTION_TYPE;
		}
		if ("string".equals(kind))
		{
			return DEFAULT_TYPE;
		}
		if ("number".equals(kind))
		{
			return 3;
		}
		return "boolean".equals(kind) ? 4 : -1;
	}
}

package LorbeNo;

/**
 * Base of the JOSE header classes; it holds nothing of its own.
 */
abstract class JoseBase
	{
	}

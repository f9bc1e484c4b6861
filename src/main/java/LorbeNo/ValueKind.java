package LorbeNo;

/**
 * How a constant is written: as a number, a boolean or quoted text.
 */
enum ValueKind
{
	NUMBER,
	BOOLEAN,
	STRING
}

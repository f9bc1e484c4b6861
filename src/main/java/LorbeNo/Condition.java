package LorbeNo;

/**
 * A condition of a WHERE or ON clause.
 */
abstract class Condition extends Expression
{
}

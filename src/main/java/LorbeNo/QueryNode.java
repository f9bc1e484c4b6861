package LorbeNo;

/**
 * A statement that returns rows: a select or a compound query.
 */
abstract class QueryNode extends SqlNode
{
}

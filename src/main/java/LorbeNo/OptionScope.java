package LorbeNo;

/**
 * A part of a query that options can be limited to; null, the only scope used, means the whole
 * query.
 */
interface OptionScope
{
}

package LorbeNo;

/**
 * Is given the statement nodes that SqlNode.accept walks.
 */
interface NodeHandler
{
	/** Returns whether the walk goes on into the node's tables and sub-queries. */
	boolean visitNode(SqlNode node) throws Exception;
}

package LorbeNo;

import java.util.List;

final class AppendNestedQueryTableVisitor extends TableMapperVisitor
{
    /**
     * Initializes a new instance of the AppendNestedQueryTableVisitor class.
     * @param catalog Instance of the Catalog.
     * @param tableMapperErrors List of table mapper errors.
     */
    public AppendNestedQueryTableVisitor(Catalog catalog, List<Exception> tableMapperErrors)
    {
        super(TableMapperNames.AppendNestedQueryTableName, catalog, tableMapperErrors);
    }
	
    /**
     * Handles the node.
     * @param node Node to handle.
     */
    @Override
    protected void handleNode(SqlNode node)
    {
        // A new appender is made for each node, and its errors go to the shared error list.
        new NestedQueryTableAppender(null, catalog).append(node, errors);
    }
	
    /**
     * Should process the node.
     * @param node Node to process.
     * @return True if node should be processed.
     */
    @Override
    protected boolean shouldProcess(SqlNode node)
    {
        if (!isSupportedNode(node))
        {
            return false;
        }

        QueryNode queryNode = (QueryNode) node;
        // A select over a nested table that returns exactly one column is left as it is.
        if (queryNode instanceof SelectNode && queryNode.getTable().isNested() && ((SelectNode)queryNode).getColumns().size() == 1)
        {
            return false;
        }

        return true;
    }
}

/*
 * Rewrites table references in a parsed statement so they carry the catalog and schema found in a
 * Catalog. resolveNode resolves compound queries branch by branch, runs ColumnReferenceResolver on
 * each SELECT, then resolves the FROM table and each table in its join chain; for INSERT, UPDATE
 * and DELETE it resolves the target and then any nested query. resolveTable leaves temporary and
 * fully qualified tables alone, wraps derived tables in a throwaway SELECT, and otherwise looks
 * the name up by exact match and then by search.
 */
package LorbeNo;

import java.util.List;

public class TableReferenceResolver extends StatementResolver
{
	public TableReferenceResolver(StatementResolver parent, List<Exception> errors)
    {
        super(parent, errors);
    }

    @Override
    public void resolveNode(SqlNode statement, Catalog dataContext) throws Exception
    {
        // resolve sub-query
        if (statement instanceof QueryNode)
        {
            if (statement instanceof CompoundQueryNode)
            {
                resolveNode(((CompoundQueryNode)statement).getLeft(), dataContext);
                resolveNode(((CompoundQueryNode)statement).getRight(), dataContext);
                return;
            }

            SelectNode selectNode = (SelectNode)statement;

            // Columns are resolved against the table references as they stand, before any table is
            // rewritten below.
            statement.accept(new ColumnReferenceResolver(this, errors, dataContext));

            // With no Catalog only column resolution runs.
            if (dataContext != null)
            {
                TableReference leftTable = selectNode.getTable();

                // Passthrough tables stay unqualified, along with all their joins.
                if (leftTable == null || leftTable.isPassthrough())
                {
                    return;
                }

                // resolve left table
                leftTable = resolveTable(leftTable, dataContext);

                // resolve joined tables
                JoinClause currentJoin = leftTable.getJoin();
                // Joins form a chain hanging off each table; a resolved table that is a new object
                // is spliced in through a copied join clause, and the walk continues from the new
                // table's join.
                while (currentJoin != null)
                {
                    TableReference referencedTable = currentJoin.getTable();
                    TableReference newReferencedTable = resolveTable(referencedTable, dataContext);
                    if (newReferencedTable != referencedTable)
                    {
                        leftTable = JoinUtils.replaceJoin(
                            leftTable,
                            currentJoin,
                            new JoinClause(
                                currentJoin.getJoinType(),
                                newReferencedTable,
                                currentJoin.getCondition(),
                                currentJoin.getUsingColumns(),
                                currentJoin.getHints()));
                    }

                    currentJoin = newReferencedTable.getJoin();
                }

                // Stores the possibly rebuilt head of the chain back on the query.
                selectNode.setTable(leftTable);
            }
        }
        else if (statement instanceof InsertNode ||
            statement instanceof UpdateNode ||
            statement instanceof DeleteNode)
        {
            // resolve left table.
            if (dataContext != null) statement.setTable(resolveTable(statement.getTable(), dataContext));

            // The nested query is resolved even without a Catalog, so its columns are still
            // handled.
            QueryNode nextQuery = null;
            if (statement instanceof InsertNode)
            {
                nextQuery = ((InsertNode)statement).getQuery();
            }
            else if (statement instanceof UpdateNode)
            {
                nextQuery = ((UpdateNode)statement).getQuery();
            }
            else
            {
                nextQuery = ((DeleteNode)statement).getQuery();
            }

            if (nextQuery != null)
            {
                // resolve nested sub-query
                resolveNode(nextQuery, dataContext);
            }
        }
    }

    private TableReference resolveTable(TableReference table, Catalog dataContext) throws Exception
    {
        // A derived table is resolved by running resolveNode on a column-less SELECT over its
        // inner table; a new reference keeping alias and join is built only if that replaced the
        // inner table.
        if (table.isDerived())
        {
            SelectNode derivedQuery = new SelectNode(null);
            derivedQuery.setTable(table.getInnerTable());
            derivedQuery.setColumns(new NodeList<ColumnNode>());

            resolveNode(derivedQuery, dataContext);

            if (table.getInnerTable() != derivedQuery.getTable())
            {
                table = new TableReference(
                    null,
                    null,
                    null,
                    table.getAlias(),
                    table.getJoin(),
                    derivedQuery.getTable(),
                    null,
                    null);
            }

            return table;
        }

        // Temporary tables and names already qualified with both catalog and schema need no
        // lookup.
        if (table.isTemporary() || (table.getCatalog() != null && table.getSchema() != null))
        {
            return table;
        }

        TableInfo catalogTable = findTable(table, dataContext);
        // Unknown tables come back unchanged; found ones get a new reference with the catalog and
        // schema from the Catalog, keeping name, alias and join.
        if (catalogTable != null)
        {
            table = new TableReference(catalogTable.getCatalog(), catalogTable.getSchema(), table.getName(), table.getAlias(), table.getJoin());
        }

        return table;
    }

    /**
     * Tries findTables first and falls back to searchTables only when that yields nothing; several
     * matches in either step throw instead of falling back.
     */
    private static TableInfo findTable(TableReference table, Catalog dataContext) throws Exception
    {
        TableInfo[] result = dataContext.findTables(
            table.getCatalog(),
            table.getSchema(),
            table.getName());

        TableInfo catalogTable = selectUniqueTable(table, result);
        if (catalogTable != null)
        {
            return catalogTable;
        }

        result = dataContext.searchTables(
            table.getCatalog(),
            table.getSchema(),
            table.getName());

        catalogTable = selectUniqueTable(table, result);
        if (catalogTable != null)
        {
            return catalogTable;
        }

        // table not found.
        return null;
    }

    /**
     * Null or empty candidates give null, one gives that table, and two or more throw a Table
     * Ambiguous Exception naming the table's full name.
     */
    private static TableInfo selectUniqueTable(TableReference table, TableInfo[] candidates) throws Exception
    {
        if (candidates != null && candidates.length > 1)
        {
            // more than one table found for the provided parameters.
            throw ExceptionFactory.create("Table Ambiguous Exception", "Table '{0}' is ambiguous.", new Object[]{table.getFullName()});
        }

        if (candidates != null && candidates.length == 1)
        {
            // found a definitive result.
            return candidates[0];
        }

        // no result found.
        return null;
    }
}

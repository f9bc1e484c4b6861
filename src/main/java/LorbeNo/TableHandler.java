/*
 * Extends the node handler contract with a callback that takes a table reference.
 */
package LorbeNo;

interface TableHandler extends NodeHandler
{
	void visitTable(TableReference table);
}

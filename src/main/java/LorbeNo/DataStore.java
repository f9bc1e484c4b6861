package LorbeNo;

/**
 * A store of entries read by position: the rows of a virtual table, or the delimited text of a
 * table a cursor reads.
 */
interface DataStore
{
	Object getAt(int index);

	int size();
}

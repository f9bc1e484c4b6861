package LorbeNo;

import java.util.ArrayList;

/**
 * An ordered list of statement parts (arguments, columns, order items).
 */
class NodeList<T> extends ArrayList<T>
{
	private static final long serialVersionUID = 1L;
}

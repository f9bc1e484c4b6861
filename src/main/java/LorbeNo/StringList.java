/*
 * Wraps an ArrayList in insertion order; get throws IndexOutOfBoundsException outside 0 to count()
 * - 1.
 */
package LorbeNo;

import java.util.ArrayList;

/**
 * An ordered list of strings.
 */
class StringList
	{
	private final ArrayList<String> m_items = new ArrayList<String>();

	public void add( String s ) { m_items.add(s); }

	public void clear( ) { m_items.clear(); }

	public int count( ) { return m_items.size(); }

	public String get( int index ) { return m_items.get(index); }
	}

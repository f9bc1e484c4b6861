package LorbeNo;

import java.util.Vector;

/**
 * A member of the JSON tree a request body is built from: an object when it has children,
 * otherwise a leaf holding its text and its kind (a TypeCodes code).
 */
public class PathNode
{
	String name;
	Vector<PathNode> children = new Vector<PathNode>();
	int kind = -1;
	String value;

	public PathNode(String name)
	{
		this.name = name;
	}
}

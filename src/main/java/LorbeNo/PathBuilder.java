package LorbeNo;

import java.util.Vector;

/**
 * Builds the skeleton of a JSON body: the chain of nodes a path names.
 */
public class PathBuilder
{
	/**
	 * The chain of nodes for root + "/" + nodeName, as a one-element list holding the top node;
	 * for example "/json" and "Customer" give json → Customer. rootName and the flag are not used:
	 * the root path names the top node.
	 */
	public Vector<PathNode> buildPaths(String root, String rootName, String nodeName, boolean flag)
	{
		Vector<PathNode> nodes = new Vector<PathNode>();
		Vector<PathNode> level = nodes;
		for (String name : StringUtils.split(root + "/" + (nodeName == null ? "" : nodeName), true, "/"))
		{
			PathNode node = new PathNode(name);
			level.add(node);
			level = node.children;
		}
		return nodes;
	}
}

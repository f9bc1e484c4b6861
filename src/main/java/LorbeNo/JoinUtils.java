package LorbeNo;

/**
 * Rebuilds join chains, whose table references are not changed in place.
 */
final class JoinUtils
{
	private JoinUtils()
	{
	}

	/** The left table with oldJoin, wherever it stands in the chain, replaced by newJoin. */
	public static TableReference replaceJoin(TableReference left, JoinClause oldJoin, JoinClause newJoin)
	{
		JoinClause join = left.getJoin();
		if (join == null)
			return left;
		if (join != oldJoin)
			newJoin = new JoinClause(join.getJoinType(), replaceJoin(join.getTable(), oldJoin, newJoin), join.getCondition(), join.getUsingColumns(), join.getHints());
		return new TableReference(left.getCatalog(), left.getSchema(), left.getName(), left.getAlias(), newJoin, left.getInnerTable(), left.getNestedQuery(), left.isPassthrough());
	}
}

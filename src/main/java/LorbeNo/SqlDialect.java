package LorbeNo;

import java.sql.SQLException;
import java.util.List;

/**
 * A database's SQL flavour: how queries and MERGE statements are written, names quoted and values
 * mapped and checked.
 */
abstract class SqlDialect
{
	private boolean nullOnOutOfRange;

	public abstract SqlSyntax getSyntax();

	public abstract String getDriverClassName();

	public abstract boolean supportsLimit();

	public abstract boolean supportsPaging();

	public abstract boolean isLimitAfterOrderBy();

	/** A String.format pattern that quotes one name. */
	public abstract String getQuoteFormat();

	protected abstract SqlDialect newInstance();

	/** The java.sql.Types code a value of the given type is stored as. */
	public abstract int mapDataType(int dataType);

	public abstract Object convertValue(Object value, int dataType) throws SQLException;

	public abstract String buildQuery(Query query) throws Exception;

	public abstract String buildMerge(String targetTable, String fromTableOrSql, List<String> fieldNames, int[] primaryKeys) throws Exception;

	public abstract String getServerVersion() throws Exception;

	public abstract String quoteName(String name);

	/** True when out-of-range values become null instead of failing. */
	public boolean isNullOnOutOfRange()
	{
		return nullOnOutOfRange;
	}

	public void setNullOnOutOfRange(boolean nullOnOutOfRange)
	{
		this.nullOnOutOfRange = nullOnOutOfRange;
	}

	/** Quotes each dot-separated part of a name; * stays as it is. */
	public String quoteColumn(String name)
	{
		StringBuilder sb = new StringBuilder();
		for (String part : name.split("\\."))
		{
			if (sb.length() > 0)
				sb.append('.');
			sb.append(part.equals("*") ? part : quoteName(part));
		}
		return sb.toString();
	}

	/** Quotes named columns with quoteColumn; any other expression is written out with the same quoting. */
	public NameResolver getNameResolver()
	{
		return new NameResolver()
		{
			@Override
			public String resolve(Expression expression)
			{
				if (expression instanceof ColumnNode && ((ColumnNode)expression).getName() != null)
					return quoteColumn(((ColumnNode)expression).getName());
				SqlWriter writer = SqlWriter.create(getSyntax());
				writer.setNameResolver(this);
				return writer.toSql(expression);
			}
		};
	}
}

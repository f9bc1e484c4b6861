/*
 * Adapts generic SQL generation to this dialect's database through bracket quoting,
 * boolean-to-integer mapping, date range checks, MERGE upserts and ROW_NUMBER paging. buildQuery
 * gives QueryNode queries the PredictTrue option, runs the inner rewriter over them, and then
 * passes the query to buildPagedQuery. buildPagedQuery either wraps a SELECT that has both a limit
 * and an offset in a numbered subquery, or renders the statement directly. The rewriter calls the
 * enclosing dialect's mapDataType and convertValue, so boolean literals become the same 1/0 values
 * convertValue produces for Boolean values. The syntax object is static and shared by every
 * instance.
 */
package LorbeNo;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.List;

class SqlServerDialect extends SqlDialect 
{
	private static final SqlSyntax syntax = new SqlServerSyntax();
	/**
	 * Bounds used by convertValue, set once in the static block; SimpleDateFormat parses them in
	 * the JVM default time zone.
	 */
	public static Timestamp maxTimestamp;
	public static Timestamp minTimestamp;

	static {
		try
		{
			SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String maxDate = "9999/12/31 23:59:59";
			String minDate = "1753/1/1 00:00:00";
			maxTimestamp = new Timestamp( sd.parse(maxDate).getTime() );
			minTimestamp = new Timestamp( sd.parse(minDate).getTime() );
		}
		catch (Exception e){}
	}

	public SqlServerDialect()
	{		
	}

	@Override
	public SqlSyntax getSyntax()
	{
		return syntax;
	}
	

	@Override
	public String getDriverClassName()
	{
		return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	}


	@Override
	public boolean supportsLimit( ) 
		{ 
        return false; 
		}

	@Override
	public boolean supportsPaging( )
		{
		return true;
		}

	@Override
	public boolean isLimitAfterOrderBy( )
		{
		return false;
		}

	
	@Override
	public String getQuoteFormat()
	{
		return "[%s]";
	}

	@Override
	protected SqlDialect newInstance()
	{
		return new SqlServerDialect( );
	}

	@Override
	public int mapDataType(int dataType)
	{
		switch (dataType)
		{
		// Booleans are stored as INTEGER; every other type code passes through unchanged.
		case Types.BOOLEAN: 
			return Types.INTEGER;

		default:
			break;
		}

		return dataType;
	}

	@Override
	public Object convertValue(Object value, int dataType) throws SQLException
	{
		switch (dataType)
		{
		case Types.TIMESTAMP:
		case Types.DATE:
			// Only Timestamp objects are range-checked; any other value for these types is
			// returned as given.
			if( value instanceof Timestamp ){
				Timestamp ts = (Timestamp)value;
				// The check is strict, so values exactly equal to either bound, such as 9999/12/31
				// 23:59:59, are accepted.
				if( ts.after(maxTimestamp) || ts.before(minTimestamp) ){
					if( isNullOnOutOfRange() ) {
						return null;
					} else{
						 throw new DialectException(ExceptionFactory.format("Value [{0}] does not fall within the expected range,", new Object[]{value.toString()}));
					}
				}
			}
			break;
		case Types.BOOLEAN:
			// Boolean.TRUE becomes Integer 1 and FALSE becomes 0; non-Boolean values are returned
			// unchanged.
			if (value instanceof Boolean)
				value = (((Boolean)value).booleanValue() ? 1 : 0);
		}

		return value;
	}


	@Override
	public String buildQuery(Query query) throws Exception
	{
		// We rewrite the full query to replace SEARCH() with CONTAINS()
		if (query.getStatement() != null && query.getStatement() instanceof QueryNode)
		{
			// The options are set before the rewriter runs, and only QueryNode queries get
			// either step.
			OptionSet bag = new OptionSet();
			bag.put(QueryOption.PredictTrue, true);
			query.setOptions(bag.build(), null);

			new SqlServerQueryRewriter(this).rewrite(query);
		}

		// Receives the query after any rewriting above, so CONTAINS and the swapped CHARINDEX
		// arguments are already in place.
		return SqlServerDialect.buildPagedQuery(query, getNameResolver(), getSyntax());
	} 

	static String buildPagedQuery(Query query, NameResolver nameResolver, SqlSyntax sqlSyntax) throws Exception
	{
		SelectNode select = query.getSelect();
		SqlWriter statement = SqlWriter.create(sqlSyntax);
		statement.setNameResolver(nameResolver);

		// Paging applies only when both limit and offset are positive; a zero offset goes to the
		// plain rendering below.
		if (select != null &&
			select.getLimit() > 0 &&
			select.getOffset() > 0)
		{
			// ROW_NUMBER() needs an ORDER BY inside OVER, so paging a query that has no sort fails
			// with code "403".
			if (select.getOrderBy().size() <= 0)
				throw ExceptionFactory.create("403", "ORDER BY needed with OFFSET", new Object[0]);

			int startRow = select.getOffset();
			int endRow = select.getLimit();

			// For offset 20 and limit 10 this appends the parameters 30 and 10 to the select,
			// while the SQL text below writes its row bounds as literals.
			select.addParameter(new ConstantExpression(ValueKind.NUMBER, (select.getLimit() + select.getOffset()) + ""));
			select.addParameter(new ConstantExpression(ValueKind.NUMBER, endRow + ""));

			String where = "";
			// An empty WHERE rendering leaves out the WHERE keyword entirely.
			if (!StringUtils.isNullOrEmpty(statement.toSql(select.getWhere())))
				where = " WHERE " + statement.toSql(select.getWhere());

			String orderBy = buildOrderByClause(select, nameResolver);

			// For offset 20 and limit 10 the filter reads "RowNum >= 21 AND RowNum < 31", which
			// selects rows 21 through 30. Only the FROM source's name is written into the
			// subquery.
			String rowConstrainedQuery =
				"SELECT * FROM (SELECT ROW_NUMBER() OVER (" + orderBy + ") AS RowNum, " + statement.fieldsToSql(select.getColumns()) +
				" FROM " + select.getFrom().getName() +
				where +
				") AS RowConstrainedResult WHERE RowNum >= " + (startRow + 1)+
				" AND RowNum < " + (endRow + startRow + 1) +
				" ORDER BY RowNum";

			return rowConstrainedQuery;
		}
		else
		{
			return statement.toSql(query.getStatement());
		}
	}

	private static String buildOrderByClause(SelectNode select, NameResolver nameResolver)
	{
		
		// Sort items "a" ascending and "b" descending produce "ORDER BY a ASC ,b DESC ", with
		// column text from nameResolver.resolve.
		String orderBy = "ORDER BY ";
		for (int i = 0; i < select.getOrderBy().size(); i++)
		{
			String separator = ",";
			OrderItem order = select.getOrderBy().get(i);
			String col = nameResolver.resolve(order.getExpression());
			boolean ascending = (order.getDirection() == SortDirection.Asc);	
			if (i == 0) separator = "";
			orderBy += separator+col+(ascending ? " ASC ":" DESC ");
		}
		return orderBy;
	}

	/**
	 * primaryKeys holds indexes into fieldNames. For fields [id,name] and keys [0], the result
	 * matches on A.id=B.id, updates A.name=B.name, and otherwise inserts id and name from B, with
	 * each name passed through quoteColumn.
	 */
	@Override
	public String buildMerge(String sTargetTable, String sFromTableOrSql, List<String> fieldNames, int[] primaryKeys) throws Exception
	{
		StringBuilder sbKeysPredicate = new StringBuilder();
		StringBuilder sbInsert = new StringBuilder();
		StringBuilder sbInsertValues = new StringBuilder();
		StringBuilder sbLogicalUpdate = new StringBuilder();

		for (int i = 0; i < fieldNames.size(); i++)
		{
			String field = fieldNames.get(i);			
			if(sbInsert.length() > 0) sbInsert.append(",");
			sbInsert.append(quoteColumn(field));
			boolean isKey = false;
			for (int k = 0; k < primaryKeys.length; k++)
			{
				if (primaryKeys[k] == i)
				{
					isKey = true;
					if(sbKeysPredicate.length() > 0) sbKeysPredicate.append(" AND ");
					sbKeysPredicate.append("A.").append(quoteColumn(field)).append("=B.").append(quoteColumn(field));
				}
			}
			if (!isKey)
			{
				if(sbLogicalUpdate.length() > 0) sbLogicalUpdate.append(",");
				sbLogicalUpdate.append("A.").append(quoteColumn(field)).append("=B.").append(quoteColumn(field));
			}

			if(sbInsertValues.length() > 0) sbInsertValues.append(",");
			sbInsertValues.append("B.").append(quoteColumn(field));
		}
		
		// When every field is a key there is nothing to update, so the WHEN MATCHED clause is left
		// out.
		return "MERGE "+sTargetTable+" AS A USING "+sFromTableOrSql+" AS B ON ("+sbKeysPredicate.toString()+")"+
				(sbLogicalUpdate.length() > 0 ? " WHEN MATCHED THEN UPDATE SET "+sbLogicalUpdate.toString() : "")+
				" WHEN NOT MATCHED THEN INSERT ("+sbInsert.toString()+") VALUES ("+sbInsertValues.toString()+");";
	}

	@Override
	public String getServerVersion() throws Exception
	{
		return "10.0.0";
	}

	@Override
	public String quoteName( String vFieldName )
	{
		// Closing brackets are doubled before wrapping, so a]b becomes [a]]b]; null or empty names
		// skip the escape step.
		if( !StringUtils.isNullOrEmpty(vFieldName) )
		{
			if( vFieldName.indexOf(']') != -1 )
			{
				vFieldName = StringUtils.replace(vFieldName, "]","]]");
			}
		}
		return String.format(getQuoteFormat(), vFieldName);
	}

	class SqlServerQueryRewriter extends QueryRewriter 
	{
		private SqlDialect dialect;

		public SqlServerQueryRewriter(SqlDialect sqlDialect)
		{
			dialect = sqlDialect;
		}

		@Override
		protected Expression rewriteNode(Expression e) throws Exception 
		{
			if (e instanceof FunctionCall)
			{
				FunctionCall f = (FunctionCall)e;
				// CHARINDEX takes its first two arguments in the reverse order
				if (StringUtils.equalsIgnoreCase(f.getName(), "charindex"))
				{
					// Needs at least two arguments; CHARINDEX(a,b,c) becomes CHARINDEX(b,a,c),
					// with any further arguments kept in place.
					NodeList<Expression> args = f.getArguments();
					Expression arg1 = args.get(0);
					args.set(0, args.get(1));
					args.set(1, arg1);
					return new FunctionCall(f.getName(), f.getQualifier(), args);
				}
			}

			return e;
		}

		@Override
		protected Condition rewriteCondition(Condition expression) throws Exception
		{
			// Comparisons go to rewriteBooleanComparison first, and a changed result is returned
			// without being passed to the base-class rewriting.
			Condition res = null;
			if (expression instanceof Comparison)
				res = rewriteBooleanComparison((Comparison)expression);

			if (res != null && res != expression)
				return res;

			return super.rewriteCondition(expression);
		}

		@Override
		protected Expression rewriteExpression(Expression expression) throws Exception
		{
			// Boolean literals are passed as the dialect's mapped numeric type
			if (expression instanceof ConstantExpression)
			{
				ConstantExpression constant = (ConstantExpression)expression;
				if (constant.isLiteral() && !constant.isNull())
				{
					Value val = constant.getValue();
					int mappedType = dialect.mapDataType(DataTypes.toSqlType(val.getType()));
					// Only non-null literals whose mapped SQL type is INTEGER and whose own type
					// code is 16 are replaced. The new constant holds convertValue's output, so a
					// true flag becomes 1.
					if (mappedType == Types.INTEGER && val.getType() == 16)
					{
						// A value that cannot be read as a boolean counts as false.
						Boolean flag = val.getBoolean(false);
						Object converted = dialect.convertValue(flag, DataTypes.toSqlType(val.getType()));
						return new ConstantExpression(new Value(mappedType, converted, null));
					}
				}
			}

			return super.rewriteExpression(expression);
		}

		/**
		 * Returns null for any function name other than SEARCH, and callers treat null as no
		 * change.
		 */
		private FunctionCall rewriteSearchToContains(FunctionCall f)
		{
			if (StringUtils.equalsIgnoreCase(f.getName(), "search"))
			{
				if (f.hasQualifier())
					return new FunctionCall("CONTAINS", f.getQualifier(), wrapSearchArgs(f.getArguments()), f.getOptions());
				else
					return new FunctionCall("CONTAINS", wrapSearchArgs(f.getArguments()), f.getOptions());
			}

			return null;
		}

		// Groups all arguments but the last into a single column list
		private NodeList<Expression> wrapSearchArgs(NodeList<Expression> arguments)
		{
			// Null input, or two or fewer arguments, is returned unchanged; SEARCH(a,b,'x')
			// becomes the group (a,b) followed by 'x'.
			if (arguments == null || arguments.size() <= 2) return arguments;

			int argCount = arguments.size();
			Expression[] columns = new Expression[argCount - 1];
			for (int i=0; i<columns.length; i++)
			{
				columns[i] = arguments.get(i);
			}

			NodeList newArgs = new NodeList();
			newArgs.add(new ExpressionGroup(columns));
			newArgs.add(arguments.get(columns.length));

			return newArgs;
		}

		/**
		 * Rewrites SEARCH on either side of a comparison to CONTAINS, which goes on the right-hand
		 * side. When the other side is a boolean literal, the operator becomes PREDICT
		 * TRUE, and a false literal wraps the result in NOT. Returns source when nothing changed.
		 */
		private Condition rewriteBooleanComparison( Comparison source ) throws Exception
		{
			// Example: SEARCH(col,'x') = false changes the left side, sets the operator to PREDICT
			// TRUE and, because the literal is false, sets changeOp. The result is NOT(false
			// PREDICT TRUE CONTAINS(col,'x')).
			Condition result = source;

			Expression left = source.getLeft();
			Expression right = source.getRight();

			boolean leftChanged = false;
			boolean rightChanged = false;
			boolean changeOp = false;
			String newOp = source.getOperator();

			if (left instanceof FunctionCall)
			{
				left = rewriteSearchToContains((FunctionCall)left);
				leftChanged = (left != null);			
				if( leftChanged && right instanceof ConstantExpression ){
					ConstantExpression c = (ConstantExpression)right;
					Value val = c.getValue();
					if( val.getKind() == ValueKind.BOOLEAN ){						
						newOp = "PREDICT TRUE";
						changeOp = !val.getBoolean(false);					
					}
				}				
			}
			if (right instanceof FunctionCall)
			{
				right = rewriteSearchToContains((FunctionCall)right);
				rightChanged = (right != null);
				if( rightChanged && left instanceof ConstantExpression ){
					ConstantExpression c = (ConstantExpression)left;
					Value val = c.getValue();
					if( val.getKind() == ValueKind.BOOLEAN ){
						newOp = "PREDICT TRUE";
						changeOp = !val.getBoolean(false);
					}
				}					
			}

			Comparison newEx = null;
			// When both sides change they are swapped. When one side changes, the CONTAINS call
			// goes on the right and the other original operand goes on the left.
			if( leftChanged && rightChanged )
				newEx = new Comparison(right,source.getQuantifier(),newOp,left, source.getEscape());
			else if (leftChanged )
				newEx = new Comparison(source.getRight(), source.getQuantifier(), newOp, left, source.getEscape());
			else if (rightChanged )
				newEx = new Comparison( source.getLeft(), source.getQuantifier(), newOp, right, source.getEscape() );

			if( newEx != null && changeOp )			
				result = new NotCondition(newEx);
			else if( changeOp )
				result = new NotCondition(source);
			else if( newEx != null )
				result = newEx;

			return result;
		}
		
	}
}

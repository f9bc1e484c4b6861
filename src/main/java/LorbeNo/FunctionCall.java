package LorbeNo;

/**
 * A function call: name(qualifier arguments) options, where the qualifier is a set quantifier such
 * as DISTINCT and the options are SQL text written after the call (an OVER clause, say).
 */
class FunctionCall extends Expression
{
	private final String name;
	private final String qualifier;
	private final String options;

	public FunctionCall(String name, String qualifier, NodeList<Expression> arguments)
	{
		this(name, qualifier, arguments, null);
	}

	public FunctionCall(String name, NodeList<Expression> arguments, String options)
	{
		this(name, null, arguments, options);
	}

	public FunctionCall(String name, String qualifier, NodeList<Expression> arguments, String options)
	{
		this.name = name;
		this.qualifier = qualifier;
		this.options = options;
		if (arguments != null)
			children.addAll(arguments);
	}

	public String getName()
	{
		return name;
	}

	public NodeList<Expression> getArguments()
	{
		return children;
	}

	public boolean hasQualifier()
	{
		return qualifier != null;
	}

	public String getQualifier()
	{
		return qualifier;
	}

	public String getOptions()
	{
		return options;
	}
}

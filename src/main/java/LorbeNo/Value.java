package LorbeNo;

/**
 * A constant's value with its internal type code (see DataTypes).
 */
class Value
{
	private final int type;
	private final Object value;
	private final ValueKind kind;

	/** A null kind is taken from the value: Boolean, Number, otherwise text. */
	public Value(int type, Object value, ValueKind kind)
	{
		this.type = type;
		this.value = value;
		this.kind = kind != null ? kind : value instanceof Boolean ? ValueKind.BOOLEAN : value instanceof Number ? ValueKind.NUMBER : ValueKind.STRING;
	}

	public int getType()
	{
		return type;
	}

	public Object getValue()
	{
		return value;
	}

	public ValueKind getKind()
	{
		return kind;
	}

	/** The value when it is a Boolean, else the default. */
	public Boolean getBoolean(boolean defaultValue)
	{
		return value instanceof Boolean ? (Boolean)value : Boolean.valueOf(defaultValue);
	}
}

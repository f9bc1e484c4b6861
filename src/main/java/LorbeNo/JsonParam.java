package LorbeNo;

/**
 * One JSON member to be written: name, value and type (1 = raw JSON, 2 = string).
 */
class JsonParam
	{
	private String m_name;
	private String m_value;
	private int m_type;

	public void setName( String name ) { m_name = name; }
	public void setValue( String value ) { m_value = value; }
	public void setType( int type ) { m_type = type; }
	public String getName( ) { return m_name; }
	public String getValue( ) { return m_value; }
	public int getType( ) { return m_type; }
	}

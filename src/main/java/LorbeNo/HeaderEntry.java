package LorbeNo;

/**
 * A header parameter as registered by JoseHeader.addCustomParam: its type, name, value and an extra
 * marker ("*" for a custom parameter). It holds what it is given; nothing reads it yet.
 */
class HeaderEntry
	{
	private final int m_type;
	private final String m_name;
	private final String m_value;
	private final String m_extra;

	public HeaderEntry( int type, String name, String value, String extra )
		{
		m_type = type;
		m_name = name;
		m_value = value;
		m_extra = extra;
		}
	}

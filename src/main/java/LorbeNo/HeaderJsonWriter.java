package LorbeNo;

import org.json.JSONObject;

/**
 * Writes one JSON object member by member, in the order given. A member of type 1 is written as
 * raw JSON (crit and x5c are arrays); any other type is written as an escaped JSON string.
 */
class HeaderJsonWriter
	{
	private final StringBuilder m_json = new StringBuilder();
	private boolean m_first;

	/** owner and source are the header being written; the writer needs nothing from them. */
	public HeaderJsonWriter( JoseHeader owner, JoseHeader source )
		{
		}

	public void beginObject( )
		{
		m_json.append('{');
		m_first = true;
		}

	public void writeMember( String name, String value, int type )
		{
		if (!m_first) m_json.append(',');
		m_first = false;
		m_json.append(JSONObject.quote(name)).append(':');
		m_json.append(type == 1 ? value : JSONObject.quote(value));
		}

	public void endObject( ) { m_json.append('}'); }

	public String getJson( ) { return m_json.toString(); }
	}

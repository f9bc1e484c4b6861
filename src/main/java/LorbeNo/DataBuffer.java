package LorbeNo;

import java.nio.charset.StandardCharsets;

/**
 * A mutable text buffer. Raw bytes are held one per char (0-255), which getBytes gives back.
 */
class DataBuffer
	{
	private final StringBuilder m_text = new StringBuilder();

	public void setString( String s )
		{
		m_text.setLength(0);
		m_text.append(s);
		}

	public String getString( ) { return m_text.toString(); }

	public int size( ) { return m_text.length(); }

	public byte[] getBytes( ) { return getString().getBytes(StandardCharsets.ISO_8859_1); }

	public void clear( ) { m_text.setLength(0); }

	public void append( char c ) { m_text.append(c); }

	public void append( String s ) { m_text.append(s); }

	/** Replaces every occurrence of find. */
	public void replace( String find, String with ) { setString(getString().replace(find,with)); }

	public void trim( ) { setString(getString().trim()); }
	}

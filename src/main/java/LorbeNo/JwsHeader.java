package LorbeNo;

import java.util.Vector;

/**
 * A JWS header: the JOSE header with the signature algorithm ("alg") as its first member. alg is
 * given when the header is created and reset() keeps it; an empty alg is left out.
 */
public class JwsHeader extends JoseHeader
	{
	private final String m_alg;

	public JwsHeader( String alg )
		{
		m_alg = alg;
		}

	protected void fillHeaderParams( Vector params )
		{
		if (m_alg.length() > 0) addParam(params,"alg",m_alg,2);
		}
	}

/*
 * Builds a JOSE header as a JSON string from optional standard parameters, extra named parameters
 * and members supplied by a subclass. Setters fill one DataBuffer per parameter. toString first
 * takes the members from fillHeaderParams, then adds each non-empty standard parameter and the
 * m_params entries, and writes them all through HeaderJsonWriter. A non-empty m_encoded bypasses
 * all of this and is returned base64url-encoded instead. resetState runs from both the constructor
 * and reset, and empties every buffer and list except m_encodeHeaderParams.
 */
package LorbeNo;

import java.util.Vector;

abstract class JoseHeader extends JoseBase {

	private DataBuffer m_ctype;	
	private DataBuffer m_crit;
	private DataBuffer m_jwk;
	private DataBuffer m_jku;
	private DataBuffer m_kid;
	private DataBuffer m_typ;
	private DataBuffer m_x5c;
	private DataBuffer m_x5t;
	private DataBuffer m_x5tS256;
	private DataBuffer m_x5u;
	private DataBuffer m_iv;
	private DataBuffer m_tag;
	private DataBuffer m_encoded;
	/**
	 * JsonParam entries that toString appends after every standard member, in the order they were
	 * added.
	 */
	private Vector m_params;
	private StringList m_tmp1;
	private StringList m_tmp2;
	/**
	 * Certificates in insertion order; getCertChain hands back this same list, so changes made by
	 * the caller show up in the header state.
	 */
	private StringList m_joseCerts;
	/**
	 * Filled only by addCustomParam; resetState does not clear it.
	 */
	private Vector m_encodeHeaderParams;
	protected HeaderEntry m_lastHeader;

    public JoseHeader( )
		{
		m_ctype = new DataBuffer();
		m_crit = new DataBuffer();
		m_jwk = new DataBuffer();
		m_jku = new DataBuffer();
		m_kid = new DataBuffer();
		m_typ = new DataBuffer();
		m_x5c = new DataBuffer();
		m_x5t = new DataBuffer();
		m_x5tS256 = new DataBuffer();
		m_x5u = new DataBuffer();
		m_iv = new DataBuffer();
		m_tag = new DataBuffer();
		m_encoded = new DataBuffer();
		m_params = new Vector();
		m_tmp1 = new StringList();
		m_tmp2 = new StringList();
		m_joseCerts = new StringList();
		m_encodeHeaderParams = new Vector();
		m_lastHeader = null;
		resetState();
		}

    public void appendKid( String val ) { m_kid.setString(val); }
    public void appendX5c( String val ) { m_x5c.setString(val); }    
    /**
     * Takes a hex string, e.g. "0aff" decodes to the bytes 0x0A 0xFF, which are then
     * base64url-encoded; hexToBase64Url clears the target first, so each call replaces the
     * previous thumbprint.
     */
    public void setX5t( String val ) { hexToBase64Url(val,m_x5t); }    
    public void setX5tS256( String val ) { hexToBase64Url(val,m_x5tS256); }
	public StringList getCertChain( ) { return m_joseCerts; }

    public void addCertificate( String certBase64 ) 
		{ 
		m_joseCerts.add(certBase64);
		}

    public void clearCertChain( ) { m_joseCerts.clear(); }

	public void addCustomParam( String name )
		{
		// The entry gets type code 9, an empty value and "*" as its last argument.
		HeaderEntry p = new HeaderEntry(9,name,"","*");
		m_encodeHeaderParams.add(p);
		}

	public void reset( )
		{
		resetState();
		}

	protected abstract void fillHeaderParams( Vector params );

	public String toString()
		{
		DataBuffer out = new DataBuffer();
		// A stored encoded header takes priority over every individual parameter.
		if (m_encoded.size() > 0)
			{
			TextEncoding.encodeBase64UrlString(m_encoded.getString(),out);
			return out.getString();
			}

		Vector members = new Vector();
		fillHeaderParams(members);

		// The member order is fixed: subclass members first, then typ, cty, crit, kid, jku, jwk,
		// x5u, x5t, x5t#S256 and x5c. crit and x5c are passed with type code 1 and the other
		// string parameters with 2.
		if (m_typ.size() > 0) addParam(members,"typ",m_typ.getString(),2);
		if (m_ctype.size() > 0) addParam(members,"cty",m_ctype.getString(),2);
		if (m_crit.size() > 0) addParam(members,"crit",m_crit.getString(),1);
		if (m_kid.size() > 0) addParam(members,"kid",m_kid.getString(),2);
		if (m_jku.size() > 0) addParam(members,"jku",m_jku.getString(),2);
		if (m_jwk.size() > 0) addParam(members,"jwk",m_jwk.getString(),2);
		if (m_x5u.size() > 0) addParam(members,"x5u",m_x5u.getString(),2);
		if (m_x5t.size() > 0) addParam(members,"x5t",m_x5t.getString(),2);
		if (m_x5tS256.size() > 0) addParam(members,"x5t#S256",m_x5tS256.getString(),2);
		if (m_x5c.size() > 0) addParam(members,"x5c",m_x5c.getString(),1);

		// iv and tag hold raw bytes and are base64url-encoded afresh on every toString call.
		if (m_iv.size() > 0)
			{
			DataBuffer t = new DataBuffer();
			TextEncoding.encodeBase64Url(m_iv.getBytes(),0,m_iv.size(),t);
			addParam(members,"iv",t.getString(),2);
			}

		if (m_tag.size() > 0)
			{
			DataBuffer t = new DataBuffer();
			TextEncoding.encodeBase64Url(m_tag.getBytes(),0,m_tag.size(),t);
			addParam(members,"tag",t.getString(),2);
			}

		for ( int i=0; i<m_params.size(); i++ )
			{
			JsonParam p = (JsonParam)m_params.get(i);
			addParam(members,p.getName(),p.getValue(),p.getType());
			}

		HeaderJsonWriter json = new HeaderJsonWriter(this,this);
		json.beginObject();
		for ( int i=0; i<members.size(); i++ )
			{
			JsonParam p = (JsonParam)members.get(i);
			json.writeMember(p.getName(),p.getValue(),p.getType());
			}
		json.endObject();
		out.setString(json.getJson());
		
		return out.getString();
		}

	public static void addParam( Vector params, String name, String value, int type )
		{
		JsonParam p = new JsonParam();
		p.setName(name);
		p.setValue(value);
		p.setType(type);
		params.add(p);
		}

	/**
	 * Appends a JSON array of certificate strings, for example two certificates give ["A","B"].
	 * PEM BEGIN/END markers and CRLF pairs are removed from each one and the result is trimmed.
	 */
	public static void writeCertChain( StringList certs, DataBuffer json )
		{
		// An empty list appends nothing, not even [].
		if (certs.count() == 0)
			return;

		DataBuffer b64cert = new DataBuffer();
		json.append('[');

		for ( int i=0; i<certs.count(); i++ )
			{
			if (i > 0) json.append(',');
			json.append('"');		
			b64cert.setString(certs.get(i));
			b64cert.replace("-----BEGIN CERTIFICATE-----","");
			b64cert.replace("-----END CERTIFICATE-----","");
			b64cert.replace("\r\n","");
			b64cert.trim();
			json.append(b64cert.getString());			
			json.append('"');
			}

		json.append(']');
		}

	/**
	 * The constructor calls this after allocating every buffer, so all fields must already be
	 * non-null.
	 */
	private void resetState( )
		{
		m_ctype.clear();
		m_crit.clear();
		m_jwk.clear();
		m_jku.clear();
		m_kid.clear();
		m_typ.clear();
		m_x5c.clear();
		m_x5t.clear();
		m_x5tS256.clear();
		m_x5u.clear();
		m_iv.clear();
		m_tag.clear();
		m_encoded.clear();
		m_params.clear();
		m_joseCerts.clear();
		m_tmp1.clear();
		m_tmp2.clear();
		m_lastHeader = null;
		}


	private void hexToBase64Url(String s, DataBuffer out)
		{
		DataBuffer hex = new DataBuffer();
		out.clear();
		TextEncoding.decodeHex(s,hex);
		TextEncoding.encodeBase64Url(hex.getBytes(),0,hex.size(),out);			
		}

	}

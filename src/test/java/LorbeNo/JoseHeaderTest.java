/*
 * Checks the JSON that JwsHeader.toString writes: alg first, then kid, x5t, x5t#S256 and x5c where
 * set. x5t values are given as hex and written as Base64URL without padding. PEM certificates are
 * turned into x5c entries by JoseHeader.writeCertChain. Empty values and reset leave only alg.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Base64;

import org.junit.jupiter.api.Test;

class JoseHeaderTest
{
	/** A PEM-shaped certificate with CRLF breaks; writeCertChain only reshapes the text. */
	private static String pem(byte[] body)
	{
		return "-----BEGIN CERTIFICATE-----\r\n"
			+ Base64.getMimeEncoder(64, "\r\n".getBytes()).encodeToString(body)
			+ "\r\n-----END CERTIFICATE-----\r\n";
	}

	@Test
	void headerJsonWithCertificateChain()
	{
		// Fixed byte patterns of two lengths give Base64 bodies broken over different numbers of
		// 64-column lines, all of which writeCertChain must join back.
		byte[] a = new byte[100], b = new byte[70];
		for (int i = 0; i < a.length; i++) a[i] = (byte)(i * 7);
		for (int i = 0; i < b.length; i++) b[i] = (byte)(255 - i);
		JwsHeader h = new JwsHeader("RS256");
		h.appendKid("k1");
		// The hex 0aff is bytes 0x0A 0xFF, whose unpadded Base64URL form is "Cv8".
		h.setX5t("0aff");
		h.addCertificate(pem(a));
		h.addCertificate(pem(b));
		DataBuffer chain = new DataBuffer();
		JoseHeader.writeCertChain(h.getCertChain(), chain);
		h.appendX5c(chain.getString());

		String enc = Base64.getEncoder().encodeToString(a), enc2 = Base64.getEncoder().encodeToString(b);
		// Each x5c entry must equal the plain Base64 of a body, with the PEM markers and line
		// breaks gone, in the order the certificates were added.
		assertEquals("{\"alg\":\"RS256\",\"kid\":\"k1\",\"x5t\":\"Cv8\",\"x5c\":[\"" + enc + "\",\"" + enc2 + "\"]}",
			h.toString());
	}

	@Test
	void emptyFieldsResetAndEscaping()
	{
		JwsHeader h = new JwsHeader("RS256");
		h.appendKid("");
		assertEquals("{\"alg\":\"RS256\"}", h.toString());

		// A later value replaces the earlier one; string members are escaped.
		h.setX5t("0aff");
		h.setX5t("00ff");
		h.setX5tS256("fb");
		h.appendKid("a\"b\\c");
		// "00ff" becomes "AP8", and the byte 0xFB becomes "-w", using the URL alphabet's "-".
		assertEquals("{\"alg\":\"RS256\",\"kid\":\"a\\\"b\\\\c\",\"x5t\":\"AP8\",\"x5t#S256\":\"-w\"}", h.toString());

		h.addCertificate(pem(new byte[3]));
		h.reset();
		assertEquals("{\"alg\":\"RS256\"}", h.toString());

		DataBuffer chain = new DataBuffer();
		JoseHeader.writeCertChain(h.getCertChain(), chain);
		// reset also dropped the certificate added before it, so the chain is written as nothing,
		// and appendX5c with empty text adds no member.
		assertEquals(0, chain.size());
		h.appendX5c(chain.getString());
		assertEquals("{\"alg\":\"RS256\"}", h.toString());
	}
}

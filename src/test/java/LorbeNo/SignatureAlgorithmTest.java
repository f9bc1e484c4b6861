/*
 * Checks which signature scheme SignatureAlgorithm picks for a private key and a set of
 * AlgorithmOptions. Each test signs fixed bytes, then checks the Base64 result with the JDK's
 * Signature under a named scheme. A true result shows that scheme was used, and a false one shows
 * it was not. One 2048-bit RSA pair is made once for all tests. sign wraps the construction, the
 * optional setAlgorithm hash and selectAlgorithm; verifies decodes the result and checks it.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SignatureAlgorithmTest
{
	private static final byte[] DATA = "hello".getBytes();
	private static KeyPair rsa;

	@BeforeAll
	static void keys() throws Exception
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		rsa = g.generateKeyPair();
	}

	/**
	 * A null hash skips setAlgorithm, so the key's default hash stays in force.
	 */
	private static String sign(String hash, String... options) throws CryptoException
	{
		SignatureAlgorithm alg = new SignatureAlgorithm(rsa.getPrivate(), DATA);
		if (hash != null) alg.setAlgorithm(hash);
		return alg.selectAlgorithm(new AlgorithmOptions(options));
	}

	private static boolean verifies(String scheme, String pssHash, PublicKey key, String b64) throws Exception
	{
		Signature s = Signature.getInstance(scheme);
		// For PSS the salt length equals the digest size: 32 bytes for SHA-256 and 48 for anything
		// else, which fits only SHA-256 and SHA-384. MGF1 uses the same hash, and the trailer
		// field is 1.
		if (pssHash != null)
			s.setParameter(new PSSParameterSpec(pssHash, "MGF1", new MGF1ParameterSpec(pssHash),
				pssHash.equals("SHA-256") ? 32 : 48, 1));
		s.initVerify(key);
		s.update(DATA);
		return s.verify(Base64.getDecoder().decode(b64));
	}

	@Test
	void noOptionsSignsWithKeyDefaultScheme() throws Exception
	{
		assertTrue(verifies("SHA256withRSA", null, rsa.getPublic(), sign(null)));
		KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
		g.initialize(256);
		KeyPair ec = g.generateKeyPair();
		// An EC key with empty options defaults to SHA-256 with ECDSA.
		String sig = new SignatureAlgorithm(ec.getPrivate(), DATA).selectAlgorithm(new AlgorithmOptions());
		assertTrue(verifies("SHA256withECDSA", null, ec.getPublic(), sig));
	}

	@Test
	void usePssSignsWithHelperAsRsassaPss() throws Exception
	{
		String sig = sign(null, "UsePSS");
		assertTrue(verifies("RSASSA-PSS", "SHA-256", rsa.getPublic(), sig));
		// The same signature failing PKCS#1 v1.5 verification shows that PSS padding was really
		// used.
		assertFalse(verifies("SHA256withRSA", null, rsa.getPublic(), sig));
	}

	@Test
	void optionBranches() throws Exception
	{
		PublicKey pub = rsa.getPublic();
		// RequirePSS also means PSS, with the hash from setAlgorithm.
		assertTrue(verifies("RSASSA-PSS", "SHA-384", pub, sign("SHA-384", "RequirePSS")));
		// Another listed option hands the result to the helper: its hash, no PSS.
		assertTrue(verifies("SHA512withRSA", null, pub, sign("SHA-512", "UseOAEP")));
		assertTrue(verifies("SHA384withRSA", null, pub, sign("SHA-384", "NormalizeMIC", "Other")));
		// An option not listed leaves the choice to the base class, which ignores setAlgorithm.
		assertTrue(verifies("SHA256withRSA", null, pub, sign("SHA-512", "Other")));
		// Non-default options with a crypto API flag: the helper signs, the base's signature is returned.
		assertTrue(verifies("SHA256withRSA", null, pub, sign("SHA-512", "UseCryptoAPI", "UsePSS")));
		assertTrue(verifies("SHA256withRSA", null, pub, sign("SHA-512", "UseInternalSecurityAPI")));
		// An unknown hash with a crypto API flag fails with error code 1005. Without options (next
		// line) the same hash is ignored and the default scheme signs.
		assertEquals(1005, assertThrows(CryptoException.class, () -> sign("NoSuchHash", "UseCryptoAPI")).getErrorCode());
		assertTrue(verifies("SHA256withRSA", null, pub, sign("NoSuchHash")));
	}
}

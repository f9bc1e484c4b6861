/*
 * Checks CipherAlgorithmInfo's size lookups by algorithm name and the CryptoException it raises
 * for a name it does not know. It also checks that CodedRuntimeException, wrapping such an
 * exception, keeps its error code and message and holds it as the cause.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CipherAlgorithmInfoTest
{
	@Test
	void sizesOfEachFamily() throws Exception
	{
		// Block size follows the cipher family, not the key size or mode: 16 for any AES name,
		// including the GCM one, 8 for 3DES and 0 for the arcfour stream cipher.
		assertEquals(16, CipherAlgorithmInfo.getBlockSize("aes192-ctr"));
		assertEquals(8, CipherAlgorithmInfo.getBlockSize("3des-cbc"));
		assertEquals(0, CipherAlgorithmInfo.getBlockSize("arcfour256"));
		assertEquals(16, CipherAlgorithmInfo.getBlockSize("aes256-gcm@openssh.com"));
		assertEquals(24, CipherAlgorithmInfo.getKeySize("aes192-cbc"));
		assertEquals(24, CipherAlgorithmInfo.getKeySize("3des-ctr"));
		assertEquals(32, CipherAlgorithmInfo.getKeySize("arcfour256"));
		assertEquals(64, CipherAlgorithmInfo.getKeySize("chacha20-poly1305@openssh.com"));
		// The boolean changes the answer: hmac-sha1 gives 16 with true, and hmac-sha1-96 with
		// false gives 20, the same as a full SHA-1 MAC.
		assertEquals(16, CipherAlgorithmInfo.getMacSize("hmac-sha1", true));
		assertEquals(20, CipherAlgorithmInfo.getMacSize("hmac-sha1-96", false));
		assertEquals(64, CipherAlgorithmInfo.getMacSize("hmac-sha2-512-etm@openssh.com", false));
		assertEquals(16, CipherAlgorithmInfo.getMacSize("umac-64@openssh.com", false));
	}

	@Test
	void unknownNamesThrowCode1005AndTheWrapperKeepsIt()
	{
		CryptoException block = assertThrows(CryptoException.class, () -> CipherAlgorithmInfo.getBlockSize("rc4"));
		assertEquals(1005, block.getErrorCode());
		assertEquals("Cipher algorithm \"rc4\" not supported.", block.getMessage());
		// Lookup is case-sensitive: upper-case "AES256-CBC" is not found, though the lower-case
		// AES names are.
		assertEquals(1005, assertThrows(CryptoException.class, () -> CipherAlgorithmInfo.getKeySize("AES256-CBC")).getErrorCode());
		CryptoException mac = assertThrows(CryptoException.class, () -> CipherAlgorithmInfo.getMacSize("sha1", false));

		CodedRuntimeException wrapped = new CodedRuntimeException(mac);
		assertEquals(1005, wrapped.getErrorCode());
		assertEquals("HMAC algorithm \"sha1\" not supported.", wrapped.getMessage());
		assertSame(mac, wrapped.getCause());
	}
}

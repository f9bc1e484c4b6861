package LorbeNo;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

/**
 * Signs data (bytes) with a java.security private key in the key's default scheme: SHA-256 with the
 * key's algorithm (SHA256withRSA for RSA, SHA256withECDSA for EC).
 */
public class BaseAlgorithm
{
	private final PrivateKey key;
	private final byte[] data;

	public BaseAlgorithm(Object platformKey, Object data)
	{
		this.key = (PrivateKey)platformKey;
		this.data = (byte[])data;
	}

	/** Returns the signature as Base64 text; the options play no part here. */
	protected String selectAlgorithm(AlgorithmOptions options) throws CryptoException
	{
		String keyAlg = key.getAlgorithm();
		try
		{
			Signature s = Signature.getInstance("SHA256with" + ("EC".equals(keyAlg) ? "ECDSA" : keyAlg));
			s.initSign(key);
			s.update(data);
			return Base64.getEncoder().encodeToString(s.sign());
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptoException(1005, "Signing failed: " + e.getMessage());
		}
	}
}

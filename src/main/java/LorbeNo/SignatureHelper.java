package LorbeNo;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Base64;

/**
 * Signs data (bytes) with a java.security private key as the options ask: RSASSA-PSS (MGF1, salt as
 * long as the hash) when UsePSS or RequirePSS is set, otherwise "hash with key algorithm". The hash
 * is SHA-256 unless setAlgorithm names another (a JDK digest name such as "SHA-384").
 */
class SignatureHelper
{
	private final PrivateKey key;
	private final byte[] data;
	private String hash = "SHA-256";

	public SignatureHelper(Object platformKey, Object data)
	{
		this.key = (PrivateKey)platformKey;
		this.data = (byte[])data;
	}

	public void setAlgorithm(String algorithm)
	{
		hash = algorithm;
	}

	/** Returns the signature as Base64 text. */
	public String sign(AlgorithmOptions options) throws CryptoException
	{
		String keyAlg = key.getAlgorithm();
		try
		{
			Signature s;
			if (options.hasOption("UsePSS") || options.hasOption("RequirePSS"))
			{
				s = Signature.getInstance("RSASSA-PSS");
				s.setParameter(new PSSParameterSpec(hash, "MGF1", new MGF1ParameterSpec(hash),
					MessageDigest.getInstance(hash).getDigestLength(), 1));
			}
			else
				s = Signature.getInstance(hash.replace("-", "") + "with" + ("EC".equals(keyAlg) ? "ECDSA" : keyAlg));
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

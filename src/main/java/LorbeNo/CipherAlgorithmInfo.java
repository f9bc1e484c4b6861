/*
 * Maps SSH-style cipher and MAC names to their sizes in bytes. Cipher names are matched exactly
 * and case-sensitively, and MAC names by prefix. Any name that matches nothing raises
 * CryptoException with code 1005.
 */
package LorbeNo;

/** Routines for getting information about symmetric cipher algorithms. */
public class CipherAlgorithmInfo 
{
  /**
   * Returns the cipher block length in bytes. AES and GCM names give 16, and 3DES, CAST128,
   * Blowfish and chacha20 give 8. The arcfour names give 0 because that cipher has no blocks.
   * "AES256-CBC" in upper case throws, and a null spec throws NullPointerException from equals.
   */
  public static int getBlockSize(String cipherSpec)
    throws CryptoException 
  {
    if (cipherSpec.equals("aes256-cbc") ||
        cipherSpec.equals("aes256-ctr") ||
        cipherSpec.equals("aes192-cbc") ||
        cipherSpec.equals("aes192-ctr") ||
        cipherSpec.equals("aes128-cbc") ||
        cipherSpec.equals("aes128-ctr"))
      return 16;
    else if (cipherSpec.equals("3des-cbc") ||
        cipherSpec.equals("3des-ctr"))
      return 8;
    else if (cipherSpec.equals("cast128-cbc"))
      return 8;
    else if (cipherSpec.equals("blowfish-cbc"))
      return 8;
    else if (cipherSpec.equals("arcfour") ||
        cipherSpec.equals("arcfour128") ||
        cipherSpec.equals("arcfour256"))
      return 0;
    else if (cipherSpec.equals("aes128-gcm@openssh.com") ||
        cipherSpec.equals("aes256-gcm@openssh.com"))
      return 16;
    else if (cipherSpec.equals("chacha20-poly1305@openssh.com"))
      return 8;
    else {
      String msg = "Cipher algorithm \"" + cipherSpec + "\" not supported.";
      throw new CryptoException(1005, msg);
    }
  }

  /**
   * Returns the key length in bytes, which can differ from the block size for the same name.
   * aes192 gives 24 but a block of 16, and chacha20 gives 64 but a block of 8.
   */
  public static int getKeySize(String cipherSpec) 
    throws CryptoException 
  {
    if (cipherSpec.equals("aes256-cbc") ||
        cipherSpec.equals("aes256-ctr") ||
        cipherSpec.equals("aes256-gcm@openssh.com"))
      return 32;
    else if (cipherSpec.equals("aes192-cbc") ||
        cipherSpec.equals("aes192-ctr"))
      return 24;
    else if (cipherSpec.equals("aes128-cbc") ||
        cipherSpec.equals("aes128-ctr") ||
        cipherSpec.equals("aes128-gcm@openssh.com"))
      return 16;
    else if (cipherSpec.equals("3des-cbc") ||
        cipherSpec.equals("3des-ctr"))
      return 24;
    else if (cipherSpec.equals("cast128-cbc"))
      return 16;
    else if (cipherSpec.equals("blowfish-cbc"))
      return 16;
    else if (cipherSpec.equals("arcfour") ||
        cipherSpec.equals("arcfour128"))
      return 16;
    else if (cipherSpec.equals("arcfour256"))
      return 32;
    else if (cipherSpec.equals("chacha20-poly1305@openssh.com"))
      return 64;
    else {
      String msg = "Cipher algorithm \"" + cipherSpec + "\" not supported.";
      throw new CryptoException(1005, msg);
    }
  }

  public static int getMacSize(String macSpec, boolean twobugs) 
    throws CryptoException 
  {
    if (macSpec.startsWith("hmac-sha1")) {
      return (twobugs) ? 16 : 20;
    } else if (macSpec.startsWith("hmac-md5")) {
      return 16;
    } else if (macSpec.startsWith("hmac-sha2-256")) {
      return 32;
    } else if (macSpec.startsWith("hmac-sha2-512")) {
      return 64;
    } else if (macSpec.startsWith("hmac-ripemd160")) {
      return 20;
    } else if (macSpec.startsWith("umac-")) {
      return 16;
    } else {
      String msg = "HMAC algorithm \"" + macSpec + "\" not supported.";
      throw new CryptoException(1005, msg);
    }
  }

}

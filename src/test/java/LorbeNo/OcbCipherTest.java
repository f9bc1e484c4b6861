/*
 * Checks OcbCipher's output block by block against values computed here with javax.crypto's AES,
 * and checks AesCore against AES/ECB/NoPadding for 16-, 24- and 32-byte keys. expectedBlock
 * rebuilds one ciphertext block from the first key half and an offset. The offset comes from the
 * second half and a counter and is doubled a given number of times. The other tests round-trip
 * whole blocks, a partial last block, and long inputs split across update and doFinal.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

/** OcbCipher through BlockCipherMode, and the AES primitive under it checked against javax.crypto. */
class OcbCipherTest
{
	/**
	 * A 32-byte key: expectedBlock uses its first 16 bytes for the block encryption and its last
	 * 16 for the offset.
	 */
	private static final byte[] KEY = bytes(32, 1);

	private static byte[] bytes(int n, long seed)
	{
		byte[] b = new byte[n];
		// A fixed seed gives the same bytes on every run, so a failure repeats.
		new Random(seed).nextBytes(b);
		return b;
	}

	private static byte[] aesEcb(byte[] key, byte[] block) throws Exception
	{
		Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return c.doFinal(block);
	}

	/** Expected ciphertext of a full block: AES(first key half, p ^ o) ^ o, o = AES(second half, counter). */
	private static byte[] expectedBlock(byte[] plain, int from, long counter, int doublings) throws Exception
	{
		byte[] o = new byte[16];
		// The counter's low byte goes into the first byte of an otherwise zero block.
		o[0] = (byte)counter;
		o = aesEcb(Arrays.copyOfRange(KEY, 16, 32), o);
		// Each doubling shifts the 16 bytes left by one bit, with o[15] as the most significant
		// byte and o[0] the least. A carry out of o[15] is folded back into o[0] as 0x87.
		for (int d = 0; d < doublings; d++)
		{
			int carry = (o[15] >> 7) & 1;
			for (int i = 15; i > 0; i--)
				o[i] = (byte)((o[i] << 1) | ((o[i - 1] >> 7) & 1));
			o[0] = (byte)((o[0] << 1) ^ (carry * 0x87));
		}
		byte[] x = new byte[16];
		for (int i = 0; i < 16; i++)
			x[i] = (byte)(plain[from + i] ^ o[i]);
		x = aesEcb(Arrays.copyOf(KEY, 16), x);
		for (int i = 0; i < 16; i++)
			x[i] ^= o[i];
		return x;
	}

	private static byte[] doFinal(boolean encrypting, byte[] input) throws Exception
	{
		BlockCipherMode mode = new OcbCipher(KEY, encrypting);
		return mode.doFinal(input, 0, input.length);
	}

	@Test
	void aesAgreesWithJavaxCrypto() throws Exception
	{
		for (int keyLen : new int[] {16, 24, 32})
		{
			byte[] key = bytes(keyLen, keyLen);
			byte[] plain = bytes(16, 7);
			// 64 ints leaves room for the largest schedule: 15 round keys of 4 words each is 60.
			int[] enc = new int[64];
			int[] dec = new int[64];
			int rounds = AesCore.expandKey(key, 0, keyLen, enc, dec);
			// Rounds follow the key length: 16, 24 and 32 bytes give 10, 12 and 14, which is
			// keyLen / 4 + 6.
			assertEquals(keyLen / 4 + 6, rounds);
			byte[] block = plain.clone();
			AesCore.encryptBlock(block, enc, rounds);
			assertArrayEquals(aesEcb(key, plain), block, keyLen + "-byte key");
			AesCore.decryptBlock(block, dec, rounds);
			assertArrayEquals(plain, block, keyLen + "-byte key");
		}
	}

	@Test
	void encryptsAndDecryptsWholeBlocks() throws Exception
	{
		byte[] plain = bytes(48, 2);
		byte[] cipher = new byte[48];
		// All 48 bytes form whole blocks, so update encrypts and returns all of them.
		assertEquals(48, new OcbCipher(KEY, true).update(plain, 0, 48, cipher, 0));
		assertFalse(Arrays.equals(plain, cipher));
		// Block 0 uses counter 0 with no doubling. Block 2 uses the same counter doubled twice.
		assertArrayEquals(expectedBlock(plain, 0, 0, 0), Arrays.copyOf(cipher, 16));
		assertArrayEquals(expectedBlock(plain, 32, 0, 2), Arrays.copyOfRange(cipher, 32, 48));
		assertArrayEquals(plain, doFinal(false, cipher));
	}

	@Test
	void partialLastBlock() throws Exception
	{
		byte[] plain = bytes(40, 3);
		// update handles only the 32 bytes of whole blocks and leaves the 8-byte tail for doFinal.
		assertEquals(32, new OcbCipher(KEY, true).update(plain, 0, 40, new byte[40], 0));
		byte[] cipher = doFinal(true, plain);
		assertEquals(40, cipher.length);
		assertFalse(Arrays.equals(plain, cipher));
		assertArrayEquals(plain, doFinal(false, cipher));
		// Eight bytes alone, less than one block, are rejected with Invalid Input.
		CipherException e = assertThrows(CipherException.class, () -> doFinal(true, new byte[8]));
		assertEquals("Invalid Input.", e.getMessage());
	}

	@Test
	void offsetIsRecomputedEveryResetInterval() throws Exception
	{
		byte[] plain = bytes(1000, 4);
		OcbCipher enc = new OcbCipher(KEY, true);
		byte[] cipher = new byte[1000];
		// 512 bytes is 32 blocks. The block at 512 starts over with an offset from counter 1 and
		// no doubling, as the check below pins.
		assertEquals(512, enc.update(plain, 0, 512, cipher, 0));
		System.arraycopy(enc.doFinal(plain, 512, 488), 0, cipher, 512, 488);
		assertArrayEquals(doFinal(true, plain), cipher);
		assertArrayEquals(expectedBlock(plain, 512, 1, 0), Arrays.copyOfRange(cipher, 512, 528));
		// updates of 16 blocks each: the offset is still recomputed after every 32 blocks of the stream
		OcbCipher chunked = new OcbCipher(KEY, true);
		byte[] pieces = new byte[1000];
		// Three updates of 256 bytes, 16 blocks each, put the restart at block 32 at the start of
		// the third. The result must still equal the single-call output.
		for (int at = 0; at < 768; at += 256)
			assertEquals(256, chunked.update(plain, at, 256, pieces, at));
		System.arraycopy(chunked.doFinal(plain, 768, 232), 0, pieces, 768, 232);
		assertArrayEquals(cipher, pieces);
		assertArrayEquals(plain, doFinal(false, cipher));
	}
}

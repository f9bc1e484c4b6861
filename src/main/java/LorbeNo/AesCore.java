package LorbeNo;

/**
 * The AES block cipher (FIPS-197) over int[] round-key schedules: one 32-bit word per key column,
 * first key byte in the high bits.
 */
final class AesCore
{
	private static final byte[] SBOX = new byte[256];
	private static final byte[] INV_SBOX = new byte[256];

	static
	{
		// S-box (FIPS-197 5.1.1): multiplicative inverse in GF(2^8), then the affine transformation.
		for (int x = 0; x < 256; x++)
		{
			int inv = 0;
			for (int y = 1; y < 256 && x != 0; y++)
			{
				if (mul(x, y) == 1)
				{
					inv = y;
					break;
				}
			}
			int s = inv ^ rotl8(inv, 1) ^ rotl8(inv, 2) ^ rotl8(inv, 3) ^ rotl8(inv, 4) ^ 0x63;
			SBOX[x] = (byte)s;
			INV_SBOX[s] = (byte)x;
		}
	}

	private AesCore()
	{
	}

	private static int rotl8(int b, int n)
	{
		return ((b << n) | (b >>> (8 - n))) & 0xFF;
	}

	/** Product of a and b in GF(2^8) modulo x^8 + x^4 + x^3 + x + 1. */
	private static int mul(int a, int b)
	{
		int p = 0;
		while (b != 0)
		{
			if ((b & 1) != 0)
				p ^= a;
			a <<= 1;
			if ((a & 0x100) != 0)
				a ^= 0x11B;
			b >>= 1;
		}
		return p;
	}

	private static int subWord(int w)
	{
		return ((SBOX[w >>> 24] & 0xFF) << 24) | ((SBOX[(w >>> 16) & 0xFF] & 0xFF) << 16)
			| ((SBOX[(w >>> 8) & 0xFF] & 0xFF) << 8) | (SBOX[w & 0xFF] & 0xFF);
	}

	/**
	 * Expands a 16, 24 or 32-byte key (FIPS-197 5.2). encryptKeys receives the round keys in
	 * order, decryptKeys the same round keys last round first. Returns the number of rounds.
	 */
	static int expandKey(byte[] key, int offset, int length, int[] encryptKeys, int[] decryptKeys)
	{
		int nk = length / 4;
		int rounds = nk + 6;
		int words = 4 * (rounds + 1);
		for (int i = 0; i < nk; i++)
		{
			int p = offset + 4 * i;
			encryptKeys[i] = ((key[p] & 0xFF) << 24) | ((key[p + 1] & 0xFF) << 16) | ((key[p + 2] & 0xFF) << 8) | (key[p + 3] & 0xFF);
		}
		int rcon = 1;
		for (int i = nk; i < words; i++)
		{
			int temp = encryptKeys[i - 1];
			if (i % nk == 0)
			{
				temp = subWord((temp << 8) | (temp >>> 24)) ^ (rcon << 24);
				rcon = mul(rcon, 2);
			}
			else if (nk > 6 && i % nk == 4)
			{
				temp = subWord(temp);
			}
			encryptKeys[i] = encryptKeys[i - nk] ^ temp;
		}
		for (int r = 0; r <= rounds; r++)
			System.arraycopy(encryptKeys, 4 * (rounds - r), decryptKeys, 4 * r, 4);
		return rounds;
	}

	private static void addRoundKey(byte[] state, int[] roundKeys, int round)
	{
		for (int i = 0; i < 16; i++)
			state[i] ^= (byte)(roundKeys[4 * round + i / 4] >>> (24 - 8 * (i % 4)));
	}

	/** Cyclic shift of row r by r places to the left (inverse: to the right). State byte i is row i%4, column i/4. */
	private static void shiftRows(byte[] state, boolean inverse)
	{
		byte[] t = state.clone();
		for (int r = 1; r < 4; r++)
		{
			for (int c = 0; c < 4; c++)
			{
				int from = inverse ? (c + 4 - r) % 4 : (c + r) % 4;
				state[4 * c + r] = t[4 * from + r];
			}
		}
	}

	/** Multiplies each column by {03}x^3+{01}x^2+{01}x+{02}, or by its inverse {0b},{0d},{09},{0e}. */
	private static void mixColumns(byte[] state, boolean inverse)
	{
		int[] m = inverse ? new int[] {14, 11, 13, 9} : new int[] {2, 3, 1, 1};
		for (int c = 0; c < 4; c++)
		{
			int[] a = new int[4];
			for (int r = 0; r < 4; r++)
				a[r] = state[4 * c + r] & 0xFF;
			for (int r = 0; r < 4; r++)
			{
				int v = 0;
				for (int k = 0; k < 4; k++)
					v ^= mul(a[(r + k) % 4], m[k]);
				state[4 * c + r] = (byte)v;
			}
		}
	}

	/** Encrypts the 16 bytes of block in place with an encryption schedule. */
	static void encryptBlock(byte[] block, int[] roundKeys, int rounds)
	{
		addRoundKey(block, roundKeys, 0);
		for (int round = 1; round <= rounds; round++)
		{
			for (int i = 0; i < 16; i++)
				block[i] = SBOX[block[i] & 0xFF];
			shiftRows(block, false);
			if (round != rounds)
				mixColumns(block, false);
			addRoundKey(block, roundKeys, round);
		}
	}

	/** Decrypts the 16 bytes of block in place with a decryption schedule (FIPS-197 5.3, inverse cipher). */
	static void decryptBlock(byte[] block, int[] roundKeys, int rounds)
	{
		addRoundKey(block, roundKeys, 0);
		for (int round = 1; round <= rounds; round++)
		{
			shiftRows(block, true);
			for (int i = 0; i < 16; i++)
				block[i] = INV_SBOX[block[i] & 0xFF];
			addRoundKey(block, roundKeys, round);
			if (round != rounds)
				mixColumns(block, true);
		}
	}
}

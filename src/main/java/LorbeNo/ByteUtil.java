package LorbeNo;

/**
 * Byte-array helpers for the cipher code.
 */
final class ByteUtil
{
	private ByteUtil()
	{
	}

	/** Writes value into dest[offset, offset + length), lowest byte first; bytes past the eighth are 0. */
	static void putLong(long value, byte[] dest, int offset, int length)
	{
		for (int i = 0; i < length; i++)
			dest[offset + i] = (byte)(i < 8 ? value >>> (8 * i) : 0);
	}
}

package LorbeNo;

/**
 * A canonical Huffman code built from code lengths as DEFLATE (RFC 1951, 3.2.2) builds it:
 * shorter codes first, and within one length the symbols in order.
 */
public class HuffmanTree
{
	private static final int MAX_BITS = 15;

	/** Number of codes of each length. */
	private final int[] lengthCounts = new int[MAX_BITS + 1];
	/** Symbols in code order. */
	private final int[] symbols;

	/** A length of 0 leaves the symbol out; lengths that need more codes than exist throw CryptoException 101. */
	public HuffmanTree(byte[] codeLengths) throws CryptoException
	{
		for (byte length : codeLengths)
			lengthCounts[length]++;
		lengthCounts[0] = 0;
		int codesLeft = 1;
		int[] next = new int[MAX_BITS + 2];
		for (int length = 1; length <= MAX_BITS; length++)
		{
			codesLeft = (codesLeft << 1) - lengthCounts[length];
			if (codesLeft < 0)
				throw new CryptoException(101, "Error in file header");
			next[length + 1] = next[length] + lengthCounts[length];
		}
		symbols = new int[next[MAX_BITS + 1]];
		for (int symbol = 0; symbol < codeLengths.length; symbol++)
		{
			if (codeLengths[symbol] != 0)
				symbols[next[codeLengths[symbol]]++] = symbol;
		}
	}

	/**
	 * Reads one code (its first bit is the code's highest) and returns its symbol; -1, with no bits
	 * consumed, when the input runs short. Bits that match no code throw IllegalStateException.
	 */
	public int decodeSymbol(BitInput bits)
	{
		int start = bits.position;
		int code = 0;
		int first = 0;
		int index = 0;
		for (int length = 1; length <= MAX_BITS; length++)
		{
			int bit = bits.readBits(1);
			if (bit == -1)
			{
				bits.position = start;
				return -1;
			}
			code |= bit;
			int count = lengthCounts[length];
			if (code - first < count)
				return symbols[index + code - first];
			index += count;
			first = (first + count) << 1;
			code <<= 1;
		}
		throw new IllegalStateException("Invalid Huffman code");
	}
}

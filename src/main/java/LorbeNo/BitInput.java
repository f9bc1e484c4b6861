package LorbeNo;

import java.util.Arrays;

/**
 * Bits of DEFLATE input, read least-significant bit of each byte first. A read that runs short
 * returns -1 and consumes nothing, so it can be repeated after addInput.
 */
public class BitInput
{
	byte[] data;
	/** Index of the next unread bit. */
	int position;

	public BitInput(byte[] data)
	{
		this.data = data.clone();
	}

	/** Appends more input after what is already held. */
	public void addInput(byte[] more)
	{
		int held = data.length;
		data = Arrays.copyOf(data, held + more.length);
		System.arraycopy(more, 0, data, held, more.length);
	}

	/** Reads count bits (at most 31), the first read being the lowest; -1 when fewer are left. */
	public int readBits(int count)
	{
		if (position + count > data.length * 8)
			return -1;
		int value = 0;
		for (int i = 0; i < count; i++, position++)
			value |= ((data[position >> 3] >> (position & 7)) & 1) << i;
		return value;
	}

	/** The same read as readBits; the header reader uses it for the header's count fields. */
	public int getBits(int count)
	{
		return readBits(count);
	}
}

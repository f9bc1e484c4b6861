package LorbeNo;

class OcbCipher implements BlockCipherMode
{
	private int[] roundKeys = new int[64];
	private int rounds = 10;
	private int[] keySchedule = null;
	private byte[] offset = null;
	long blockCounter;
	/** Full blocks processed by earlier calls, so resets fall at the same stream positions however the data is split. */
	private long blocksDone;
	private boolean encrypting;
	protected byte[] workBlock = null;
	public int resetInterval = 512;

	/**
	 * The key is split in half: the first half keys the data blocks and the second keys the
	 * offset. Both halves use the same round count.
	 */
	OcbCipher(byte[] key, boolean encrypting)
	{
		this.encrypting = encrypting;
		int keyLen = key.length / 2;
		keySchedule = new int[64];
		int[] tmp = new int[64];
		workBlock = new byte[16];
		if (encrypting)
		{
			rounds = AesCore.expandKey(key, 0, keyLen, roundKeys, tmp);
		}
		else
		{
			rounds = AesCore.expandKey(key, 0, keyLen, tmp, roundKeys);
		}
		AesCore.expandKey(key, keyLen, keyLen, keySchedule, tmp);
	}

	@Override
	public boolean isBlockMode()
	{
		return true;
	}

	@Override
	public int getInputBlockSize()
	{
		return 16;
	}

	@Override
	public int getOutputBlockSize()
	{
		return 16;
	}

	@Override
	public int update(byte[] input, int inOff, int len, byte[] output, int outOff) throws Exception
	{
		// Only whole 16-byte blocks are processed here, so the caller keeps the remainder for
		// doFinal.
		int encLen = (len / 16) * 16;
		processBlocks(input, inOff, encLen, output, outOff, false);
		return encLen;
	}

	@Override
	public byte[] doFinal(byte[] input, int inOff, int len) throws Exception
	{
		byte[] output = new byte[len];
		processBlocks(input, inOff, len, output, 0, true);
		return output;
	}

	public void setBlockCounter(long blockCounter)
	{
		this.blockCounter = blockCounter;
	}

	public void setResetInterval(int resetInterval)
	{
		this.resetInterval = resetInterval;
	}

	private void initOffset()
	{
		ByteUtil.putLong(blockCounter, offset, 0, 16);
		AesCore.encryptBlock(offset, keySchedule, rounds);
	}

	/**
	 * Shifts the 16 bytes left by one bit, with byte 0 lowest. A bit carried out of byte 15 folds
	 * back into byte 0 as 0x87.
	 */
	private void doubleOffset()
	{
		byte carry = 0;
		byte bit = 0;
		for (int i = 0; i < 16; i++)
		{
			bit = (byte)((offset[i] >> 7) & 1);
			offset[i] = (byte)(((offset[i] << 1) + carry) & 0xFF);
			carry = bit;
		}
		if (bit != 0)
		{
			offset[0] ^= 0x87;
		}
	}

	private void applyBlockCipher()
	{
		if (encrypting)
			AesCore.encryptBlock(workBlock, roundKeys, rounds);
		else
			AesCore.decryptBlock(workBlock, roundKeys, rounds);
	}

	/**
	 * isFinal marks the final call, the only one allowed a partial block, which needs at least
	 * one full block before it. For 40 bytes, one block runs in the loop and the last full block
	 * plus 8 bytes take the tail path.
	 */
	private void processBlocks(byte[] input, int inOff, int len, byte[] output, int outOff, boolean isFinal) throws CipherException
	{
		if (len == 0)
			return;

		if (len < 16)
			throw new CipherException("Invalid Input.");

		int blockCount = len / 16;
		int leftOver = len % 16;
		if (!isFinal && leftOver > 0)
			throw new CipherException("Invalid Input.");

		int iterations = (leftOver == 0 ? blockCount : blockCount - 1);

		// Created lazily, so setBlockCounter must be called before the first block to affect the
		// starting offset.
		if (offset == null)
		{
			offset = new byte[16];
			initOffset();
		}

		int count = 0;
		int left = len;
		while (count < iterations && left > 0)
		{
			System.arraycopy(input, inOff, workBlock, 0, 16);
			inOff += 16;
			// Every resetInterval/16 blocks of the stream (32 with the default) the offset is
			// recomputed from an incremented blockCounter, so resetInterval must be at least 16. A
			// reset at the start of a call was made at the end of the call before.
			if ( (blocksDone + count) % (resetInterval/16) == 0 && count != 0)
			{
				blockCounter++;
				initOffset();
			}

			for (int j = 0; j < 16; j++)
				workBlock[j] ^= offset[j];

			applyBlockCipher();

			for (int j = 0; j < 16; j++)
				workBlock[j] ^= offset[j];

			doubleOffset();
			System.arraycopy(workBlock, 0, output, outOff, 16);
			outOff += 16;
			left -= 16;
			count++;
		}

		if ( (blocksDone + count) % (resetInterval/16) == 0 && count != 0)
		{
			blockCounter++;
			initOffset();
		}
		blocksDone += count;

		if (leftOver > 0)
		{
			byte[] tmpOffset = new byte[16];
			// Decryption: the last full block uses the next offset; the current one is kept for the partial block
			if (!encrypting )
			{
				System.arraycopy(offset, 0, tmpOffset, 0, 16);
				doubleOffset();
			}
			System.arraycopy(input, inOff, workBlock, 0, 16);
			inOff += 16;
			for (int j = 0; j < 16; j++)
				workBlock[j] ^= offset[j];

			applyBlockCipher();

			for (int j = 0; j < 16; j++)
				workBlock[j] ^= offset[j];
			
			// Encryption: advance the offset after the last full block
			if (encrypting)
			{
				doubleOffset();
			}
			// The first leftOver bytes become the short final output. The tail input plus this
			// block's remaining bytes form the block written in its place.
			byte[] outputBlock = new byte[leftOver];
			System.arraycopy(workBlock, 0, outputBlock, 0, leftOver);
			System.arraycopy(input, inOff, workBlock, 0, leftOver);

			if (!encrypting)
			{
				System.arraycopy(tmpOffset, 0, offset, 0, 16);
			}
			for (int i = 0; i < 16; i++)
				workBlock[i] ^= offset[i];

			applyBlockCipher();

			for (int i = 0; i < 16; i++)
				workBlock[i] ^= offset[i];
			
			System.arraycopy(workBlock, 0, output, outOff, 16);
			outOff += 16;
			System.arraycopy(outputBlock, 0, output, outOff, leftOver);
		}
	}

}

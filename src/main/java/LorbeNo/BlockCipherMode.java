package LorbeNo;

/**
 * A block cipher mode: update processes whole blocks, doFinal the rest of the input.
 */
interface BlockCipherMode
{
	boolean isBlockMode();

	int getInputBlockSize();

	int getOutputBlockSize();

	/** Processes input into output and returns the number of bytes written. */
	int update(byte[] input, int inOff, int len, byte[] output, int outOff) throws Exception;

	/** Processes the last input and returns its output. */
	byte[] doFinal(byte[] input, int inOff, int len) throws Exception;
}

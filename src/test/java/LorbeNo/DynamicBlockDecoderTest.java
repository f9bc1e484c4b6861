/*
 * Drives DynamicBlockDecoder through a raw deflate stream. The test reads the 3-bit block header
 * itself, lets readHeader build the literal/length and distance Huffman trees, then decodes the
 * rest of the block with them and compares the result with the input. readHeader returns false
 * when its input runs short and carries on with the same BitInput once more bytes are added.
 * Broken code-length data makes it throw a CryptoException with code 101.
 */
package LorbeNo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;
import org.junit.jupiter.api.Test;

/** DynamicBlockDecoder on blocks written by java.util.zip.Deflater, whole, in pieces and corrupted. */
class DynamicBlockDecoderTest
{
	/**
	 * The phrases repeat so the compressed block holds back-references as well as literals, and
	 * the header check below expects a dynamic block.
	 */
	private static final String TEXT = "Yesterday the committee met to review the quarterly ledger. "
		+ "The ledger showed that invoices for March were paid late, and the committee asked why the "
		+ "invoices for March were paid late when the invoices for February were paid on time. "
		+ "Nobody knew. The treasurer promised a written answer before the next meeting of the committee, "
		+ "and the secretary wrote down: answer on late invoices, due at the next meeting.";

	private static byte[] deflate()
	{
		// With nowrap set to true there is no zlib header, so the stream starts directly with the
		// block header bits.
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
		deflater.setInput(TEXT.getBytes(StandardCharsets.US_ASCII));
		deflater.finish();
		// 4096 bytes is far more than this text compresses to, so one deflate call after finish
		// returns the whole stream.
		byte[] out = new byte[4096];
		int n = deflater.deflate(out);
		deflater.end();
		return Arrays.copyOf(out, n);
	}

	/** Decodes the rest of the block with the decoder's two trees (RFC 1951, 3.2.5). */
	private static String inflate(DynamicBlockDecoder decoder, BitInput bits) throws CryptoException
	{
		HuffmanTree literals = decoder.getLiteralTree();
		HuffmanTree distances = decoder.getDistanceTree();
		StringBuilder out = new StringBuilder();
		for (int symbol; (symbol = literals.decodeSymbol(bits)) != 256;)
		{
			if (symbol < 256)
			{
				out.append((char)symbol);
				continue;
			}
			// Length codes come in groups of four, each group with one more extra bit: code 265 (c
			// = 8) has 1 extra bit and base ((4 + 0) << 1) + 3 = 11, while code 285 (c = 28) is
			// always 258.
			int c = symbol - 257;
			int extra = c < 8 || c == 28 ? 0 : c / 4 - 1;
			int length = c == 28 ? 258 : c < 8 ? c + 3 : ((4 + c % 4) << extra) + 3;
			length += bits.readBits(extra);
			int d = distances.decodeSymbol(bits);
			// Distance codes 0 to 3 mean 1 to 4; above that, pairs share a count of extra bits, so
			// d = 4 has 1 extra bit and base ((2 + 0) << 1) + 1 = 5.
			extra = d < 4 ? 0 : d / 2 - 1;
			int distance = (d < 4 ? d + 1 : ((2 + d % 2) << extra) + 1) + bits.readBits(extra);
			// Copying one char at a time lets a distance shorter than the length repeat chars just
			// written.
			for (int i = 0; i < length; i++)
				out.append(out.charAt(out.length() - distance));
		}
		return out.toString();
	}

	/** Header bits from (value, bit count) pairs, least-significant first, and two zero bytes after. */
	private static BitInput pack(int... fields)
	{
		byte[] out = new byte[64];
		int pos = 0;
		for (int i = 0; i < fields.length; i += 2)
		{
			for (int b = 0; b < fields[i + 1]; b++, pos++)
				out[pos >> 3] |= ((fields[i] >> b) & 1) << (pos & 7);
		}
		return new BitInput(Arrays.copyOf(out, (pos + 7) / 8 + 2));
	}

	@Test
	void readsHeaderAndDecodesBlock() throws Exception
	{
		BitInput bits = new BitInput(deflate());
		// 5 is binary 101 read least-significant bit first: BFINAL 1, then BTYPE 2, dynamic codes.
		assertEquals(5, bits.readBits(3), "last block, dynamic codes");
		DynamicBlockDecoder decoder = new DynamicBlockDecoder();
		assertTrue(decoder.readHeader(bits));
		assertEquals(TEXT, inflate(decoder, bits));
	}

	@Test
	void resumesWhenFedOneByteAtATime() throws Exception
	{
		byte[] stream = deflate();
		BitInput bits = new BitInput(Arrays.copyOf(stream, 1));
		assertEquals(5, bits.readBits(3));
		DynamicBlockDecoder decoder = new DynamicBlockDecoder();
		int fed = 1;
		// Each false return means readHeader ran out of input; one byte is added and the call is
		// repeated on the same decoder and BitInput.
		while (!decoder.readHeader(bits))
		{
			assertTrue(fed < stream.length);
			bits.addInput(new byte[] {stream[fed++]});
		}
		// More than 20 steps shows the header spanned many bytes, so the resume path really ran.
		assertTrue(fed > 20, "header read in " + fed + " steps");
		bits.addInput(Arrays.copyOfRange(stream, fed, stream.length));
		assertEquals(TEXT, inflate(decoder, bits));
	}

	@Test
	void corruptHeaderThrows101()
	{
		// 19 code-length codes all of length 1: more codes than one bit allows.
		int[] oversubscribed = new int[6 + 2 * 19];
		// HLIT 0 and HDIST 0, meaning 257 literal and 1 distance code, then HCLEN 15, meaning 19
		// code-length codes, each given length 1 in the 3-bit fields that follow.
		System.arraycopy(new int[] {0, 5, 0, 5, 15, 4}, 0, oversubscribed, 0, 6);
		for (int i = 6; i < oversubscribed.length; i += 2)
		{
			oversubscribed[i] = 1;
			oversubscribed[i + 1] = 3;
		}
		// Codes for 16, 17, 18, 0 of lengths 1, 0, 0, 1; then code 1 (16, repeat the previous) at the start.
		BitInput repeatFirst = pack(0, 5, 0, 5, 0, 4, 1, 3, 0, 3, 0, 3, 1, 3, 1, 1);
		// Only symbol 0 has a code (0); the bits 1 0 0 ... match none.
		BitInput noSuchCode = pack(0, 5, 0, 5, 0, 4, 0, 3, 0, 3, 0, 3, 1, 3, 1, 1);
		// The three headers break in different ways, yet all must report the same error code 101.
		for (BitInput bits : new BitInput[] {pack(oversubscribed), repeatFirst, noSuchCode})
		{
			CryptoException e = assertThrows(CryptoException.class, () -> new DynamicBlockDecoder().readHeader(bits));
			assertEquals(101, e.getErrorCode());
		}
	}
}

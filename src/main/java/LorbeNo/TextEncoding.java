package LorbeNo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

/**
 * Base64URL (without padding) and hex conversions that append their result to a DataBuffer.
 */
final class TextEncoding
	{
	private TextEncoding( ) { }

	/** Appends the Base64URL form of the text's UTF-8 bytes. */
	static void encodeBase64UrlString( String text, DataBuffer out )
		{
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		encodeBase64Url(b,0,b.length,out);
		}

	static void encodeBase64Url( byte[] data, int offset, int length, DataBuffer out )
		{
		out.append(Base64.getUrlEncoder().withoutPadding().encodeToString(Arrays.copyOfRange(data,offset,offset + length)));
		}

	/** Appends the decoded bytes, one per char ("0aff" appends 0x0A 0xFF). */
	static void decodeHex( String hex, DataBuffer out )
		{
		out.append(new String(HexFormat.of().parseHex(hex),StandardCharsets.ISO_8859_1));
		}
	}

/*
 * Converts between bytes and standard Base64 text, with URL encoding on both sides. encode inserts
 * a space after each fifteen four-character groups and then URL-encodes the whole string. decode
 * URL-decodes first, which turns those spaces back from plus signs and the Base64 plus back from
 * %2B, then decodes groups of four and skips the spaces between them.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Base64Coder {
	// Mapping table from 6-bit nibbles to Base64 characters.
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	// Encode the byte data to Base64; a space follows every 15 groups and the result is URL-encoded.
	public static String encode(byte[] in) {
		int iLen = in.length;
		StringBuffer out = new StringBuffer(in.length*3/2);
		int ip = 0;
		int iEnd = iLen-3;
		int lineCount = 0;

		// Consumes whole 3-byte groups only. Empty input skips every branch and yields an empty
		// string.
		while (ip <= iEnd) {

			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;
			int i2 = in[ip++] & 0xff;

			// The 24 bits of three bytes become four 6-bit indices: the top six bits of i0, its
			// low two with the top four of i1, the low four of i1 with the top two of i2, then the
			// low six of i2.
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3F;

			out.append(ALPHABET[o0]);
			out.append(ALPHABET[o1]);
			out.append(ALPHABET[o2]);
			out.append(ALPHABET[o3]);

			// The test runs before the increment, so the space follows the 15th, 30th and later
			// groups, that is every 60 characters.
			if (lineCount++ >= 14) {
				out.append(" ");

				lineCount = 0;
			}
		}

		// Two leftover bytes give three characters and one =, and one leftover byte gives two
		// characters and ==. For example, 5 input bytes leave ip at 3, which equals iLen - 2.
		if (ip == 0 + iLen - 2) {
			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0x0f) << 2);

			out.append(ALPHABET[o0]);
			out.append(ALPHABET[o1]);
			out.append(ALPHABET[o2]);
			out.append("=");
		}
		else if (ip == 0 + iLen - 1) {
			int i0 = in[ip++] & 0xff;

			int o0 = i0 >>> 2;
			int o1 = (i0 & 3) << 4;

			out.append(ALPHABET[o0]);
			out.append(ALPHABET[o1]);
			out.append("==");
		}

		try {
			return URLEncoder.encode(out.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}


	private static int decodeChar(char ch) {
		// = maps to 0 so padding adds no bits; any character outside the alphabet throws
		// RuntimeException.
		if (ch >= 'A' && ch <= 'Z')
			return ch-'A';

		else if (ch >= 'a' && ch <= 'z')
			return ch-'a'+26;

		else if (ch >= '0' && ch <= '9')
			return ch-'0'+52;
		else {
			if (ch == '+')
				return 62;
			else if (ch == '/')
				return 63;
			else if (ch == '=')
				return 0;
			else {
				throw new RuntimeException("unexpected code: " + ch);
			}
		}
	}

	/**
	 * Decodes the given Base64 encoded String to a new byte array.
	 * The byte array holding the decoded data is returned.
	 */
	public static byte[] decode(String s) {
		try {
			s = URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decodeToStream(s, bos);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		byte[] decodedBytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException ex) {
			Log.w("Base64", "Error while decoding BASE64: " + ex.toString());
		}
		return decodedBytes;
	}

	private static void decodeToStream(String s, OutputStream out) throws IOException {
		int i = 0;
		int len = s.length();

		while (true) {
			while (i < len && s.charAt(i) <= ' ')
				i++;

			if (i == len)
				break;

			int tri = (decodeChar(s.charAt(i)) << 18)
					+ (decodeChar(s.charAt(i+1)) << 12)
					+ (decodeChar(s.charAt(i+2)) << 6)
					+ (decodeChar(s.charAt(i+3)));
			out.write((tri >> 16) & 255);

			// = in the third position means the group held one byte, and in the fourth position
			// two. Decoding stops at the first padded group, so any text after it is ignored.
			if (s.charAt(i+2) == '=')
				break;

			out.write((tri >> 8) & 255);

			if (s.charAt(i+3) == '=')
				break;

			out.write(tri & 255);

			i += 4;
		}
	}
}

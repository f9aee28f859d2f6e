/*
 * Converts a byte array to lowercase hex, two characters per byte. Null gives null.
 */
package sdk.main;

public class HexUtils {

	public static String toHexString(byte[] b) {
		if (b == null)
			return null;
		char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
				'b', 'c', 'd', 'e', 'f' };
		char[] out = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			// Masking makes byte -1 into 255, which becomes "ff"; without it, the index would be
			// negative.
			int value = b[i] & 0xff;
			out[i * 2] = digits[value >>> 4];
			out[i * 2 + 1] = digits[value & 15];
		}
		return new String(out);
	}

}

package sdk.main;

public class HexUtils {

	/**
	 * Null input returns null; otherwise the result has two lowercase hex characters per byte.
	 */
	public static String toHexString(byte[] b) {
		if (b == null)
			return null;
		char[] Digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
				'b', 'c', 'd', 'e', 'f' };
		char[] out = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			// Masking makes the byte unsigned, so -1 becomes 255 and is written as "ff".
			int c1 = b[i] & 0xff;
			out[i * 2] = Digit[c1 >>> 4];
			out[i * 2 + 1] = Digit[c1 & 15];
		}
		return new String(out);
	}

}

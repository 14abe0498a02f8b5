/*
 * Formats byte arrays as uppercase two-digit hex, run together or separated by single spaces; a
 * null array gives an empty string.
 */
package tools;

/**
 * Hex dumps of byte arrays for the logs.
 */
public class HexUtil {
	public static String toHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xFF keeps negative bytes from printing as sign-extended values, so -1
			// shows as FF.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static String toHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 3);
		for (byte b : bytes) {
			sb.append(String.format("%02X ", b & 0xFF));
		}
		return sb.toString().trim();
	}
}

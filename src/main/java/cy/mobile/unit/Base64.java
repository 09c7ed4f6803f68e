/*
 * Delegates to java.util.Base64's basic encoder and decoder. decode throws
 * IllegalArgumentException on malformed text.
 */
package cy.mobile.unit;

/**
 * 标准Base64（A-Za-z0-9+/，=补位，不换行）
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}

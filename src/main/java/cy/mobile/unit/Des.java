/*
 * Encrypts a UTF-8 string with DES under Constant.key and returns Base64 text. Checked crypto
 * failures, including a key shorter than 8 bytes, become IllegalStateException.
 */
package cy.mobile.unit;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Des {

	/**
	 * DES/ECB/PKCS5Padding加密，密钥取Constant.key的前8个字节（UTF-8），结果为标准Base64（不换行）
	 */
	public static String encode(String data) {
		try {
			DESKeySpec keySpec = new DESKeySpec(Constant.key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
			// Padding rounds up to 8-byte blocks. A 5-byte input becomes 8 bytes, then 12 Base64
			// characters.
			return Base64.encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}

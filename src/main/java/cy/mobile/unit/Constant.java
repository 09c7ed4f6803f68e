/*
 * Holds the signing key, DES key and server API address used when building API requests.
 */
package cy.mobile.unit;

public class Constant {
	//签名密钥 
	protected static String signKey = "SIGN_KEY_PLACEHOLDER";
	//DES KEY
	protected static String key = "DES_KEY_PLACEHOLDER";
	// 服务器API地址
	public static String httpUrl = "http://api.mall.example/index.php/mallapp";

}

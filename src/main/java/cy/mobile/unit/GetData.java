/*
 * Signs a parameter map and sends it to the server API by GET or POST as one DES-encoded data
 * parameter. The signature is the MD5 of the key-sorted parameters followed by the sign key, and
 * it is written into the caller's map as sign before that map is encoded.
 */
package cy.mobile.unit;

import java.util.Map;
import java.util.TreeMap;

public class GetData {
	public static String get(Map<String, String> map) {
		String httpOrgCreateTestRtn = null;
		Map<String, String> sortedMap = Common.sortMapByKey(map);

		String signStr = Common.MapToString(sortedMap);
		signStr+= Constant.signKey;
		//接口签名
		map.put("sign", Common.MD5(signStr));
		try {
			// On any exception the trace is printed and null is returned.
			httpOrgCreateTestRtn = HttpRequest.sendGet(Constant.httpUrl,
					"data=" + Des.encode(Common.MapToString(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpOrgCreateTestRtn;
	}

	public static String post(Map<String, String> map) {
		String httpOrgCreateTestRtn = null;
		Map<String, String> sortedMap = Common.sortMapByKey(map);
	
		 // The signature covers the sorted map only.
		 String signStr = Common.MapToString(sortedMap);
			signStr+= Constant.signKey;
			//接口签名
			map.put("sign", Common.MD5(signStr));
		try {
			httpOrgCreateTestRtn = HttpRequest.sendPost(Constant.httpUrl, "data="
					+ Des.encode(Common.MapToString(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpOrgCreateTestRtn;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> map = new TreeMap<String,String>();
		map.put("api", "indexdata");
	}
}

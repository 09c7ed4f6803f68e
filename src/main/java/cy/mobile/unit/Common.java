/*
 * Builds API signatures and reads the install channel. sign copies the parameters into key order,
 * joins them as k=v pairs, appends Constant.signKey and takes a lowercase hex MD5.
 * getChannelFromApk scans the app's own APK entries for a marker name and falls back to a default.
 */
package cy.mobile.unit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.pelmetia.chuyouquanquan.app.AppContext;

public class Common {
	// APK里没有渠道文件时使用的默认渠道号
	private static final String DEFAULT_CHANNEL = "0";

	/**
	 * 按key升序排列
	 */
	public static Map<String, String> sortMapByKey(Map<String, String> map) {
		// This is a copy, so the caller's map is left unchanged. A TreeMap rejects a null key with
		// NullPointerException.
		return new TreeMap<String, String>(map);
	}

	/**
	 * 按map的遍历顺序拼成 k1=v1&k2=v2，不做URL编码
	 */
	public static String MapToString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is appended as the text "null". An empty map gives an empty string.
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * 接口签名：参数按key排序拼接后加上签名密钥，取MD5
	 */
	public static String sign(Map<String, String> map) {
		return MD5(MapToString(sortMapByKey(map)) + Constant.signKey);
	}

	/**
	 * 32位小写MD5（UTF-8）
	 */
	public static String MD5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xf mask strips sign extension. Byte 0xA5 is -91, and -91 >> 4 gives -6,
				// which masks to 0xa. Each byte therefore yields exactly two digits, leading zeros
				// included, for 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 从安装包读取渠道号：打包工具在META-INF下放一个空文件 "META-INF/" + prefix + "_" + 渠道号，
	 * 例如 META-INF/yxzg_1024 得到 "1024"。读不到安装包或没有这个文件时返回默认渠道号。
	 */
	public static String getChannelFromApk(String prefix) {
		String start = "META-INF/" + prefix + "_";
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(AppContext.getInstance().getApplicationInfo().sourceDir);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				// The length check skips an entry named exactly the prefix, which would give an
				// empty channel. If several entries match, the first in zip order wins.
				if (name.startsWith(start) && name.length() > start.length()) {
					return name.substring(start.length());
				}
			}
		} catch (Exception e) {
			// Any failure, such as an unreadable APK, falls through to the default channel instead
			// of propagating.
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return DEFAULT_CHANNEL;
	}
}

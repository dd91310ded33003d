package com.zalletia.registration;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts the registration form (RegisterKeys names) to the licence server and returns the reply body, or "" when
 * the server cannot be reached. The system property "registration.server" (e.g. http://127.0.0.1:8080) takes the
 * place of the licence hosts; the path is kept.
 */
public class AuthRequest {
	public static final String SERVER_PROPERTY = "registration.server";

	public static String requestAuth(String userName, String userPasswd, String apkName, String versionCode, String mainPackage,
			String deviceId, String macAddress, String serialNumber, String androidId, String deviceMsg, String secondMac, String action) {
		return requestAuth(AuthUrls.getAuthUrl(), userName, userPasswd, apkName, versionCode, mainPackage, deviceId, macAddress,
				serialNumber, androidId, deviceMsg, secondMac, action);
	}

	public static String requestAuth(String url, String userName, String userPasswd, String apkName, String versionCode,
			String mainPackage, String deviceId, String macAddress, String serialNumber, String androidId, String deviceMsg,
			String secondMac, String action) {
		return post(url, buildForm(userName, userPasswd, apkName, versionCode, mainPackage, deviceId, macAddress, serialNumber,
				androidId, deviceMsg, secondMac, null, action));
	}

	public static String requestAuthWithKey(String userName, String userPasswd, String apkName, String versionCode,
			String mainPackage, String deviceId, String macAddress, String serialNumber, String androidId, String deviceMsg,
			String secondMac, String licenseKey, String action) {
		return post(AuthUrls.getLicenseUrl(), buildForm(userName, userPasswd, apkName, versionCode, mainPackage, deviceId,
				macAddress, serialNumber, androidId, deviceMsg, secondMac, licenseKey, action));
	}

	private static Map<String, String> buildForm(String userName, String userPasswd, String apkName, String versionCode,
			String mainPackage, String deviceId, String macAddress, String serialNumber, String androidId, String deviceMsg,
			String secondMac, String licenseKey, String action) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put(RegisterKeys.userName, userName);
		form.put(RegisterKeys.userPasswd, userPasswd);
		form.put(RegisterKeys.apkName, apkName);
		form.put(RegisterKeys.versionCode, versionCode);
		form.put(RegisterKeys.mainPackage, mainPackage);
		form.put(RegisterKeys.deviceId, deviceId);
		form.put(RegisterKeys.macAddress, macAddress);
		form.put(RegisterKeys.serialNumber, serialNumber);
		form.put(RegisterKeys.androidId, androidId);
		form.put(RegisterKeys.deviceMsg, deviceMsg);
		form.put(RegisterKeys.secondMacAddress, secondMac);
		if (licenseKey != null) {
			form.put(RegisterKeys.userAuthKey, licenseKey);
		}
		form.put(RegisterKeys.action, action);
		return form;
	}

	private static String post(String url, Map<String, String> form) {
		HttpURLConnection conn = null;
		try {
			String server = System.getProperty(SERVER_PROPERTY);
			if (!TextUtils.isEmpty(server)) {
				url = server + new URL(url).getFile();
			}
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : form.entrySet()) {
				if (body.length() > 0) body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Log.w("AuthRequest", "request failed: " + e);
			return "";
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}

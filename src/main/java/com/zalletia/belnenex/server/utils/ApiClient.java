/*
 * Sends one device-registration request as a URL-encoded UTF-8 form POST and turns the reply into
 * a string. postDeviceInfo builds a client with its own timeouts, adds nine named fields and
 * executes the request. On an HTTP 200 it reads the whole body, passes it through
 * Base64Codec.decode and returns that text. Any other status, a null response or status line, or a
 * caught encoding, protocol or I/O exception ends at the final return instead.
 */
package com.zalletia.belnenex.server.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import unnamed.Base64Codec;

public class ApiClient {

	/**
	 * Private constructor, so the class is used only through the static postDeviceInfo.
	 */
	private ApiClient() {
	}

	/**
	 * 向服务器提交设备注册信息
	 * 
	 * @param url           请求地址
	 * @param userName      用户名
	 * @param securityId    安全ID
	 * @param appFunctions  应用功能列表
	 * @param deviceId      设备标识号
	 * @param macAddress    设备MAC 地址
	 * @param androidId     设备的Android ID
	 * @param versionCode   应用版本
	 * @param deviceMsg     设备相关的信息
	 * @param digitalKey	数字密钥
	 * 
	 * @return 解密后的响应内容，失败时返回 "0"
	 */
	public static String postDeviceInfo(String url, String userName,
			String securityId, String appFunctions, String deviceId,
			String macAddress, String androidId, int versionCode, String deviceMsg,
			String digitalKey) {
		// Callers receive this "0" when no 200 body was read.
		String result = "0";

		HttpParams httpParameters = new BasicHttpParams();
		// The connection must open within 6000 ms and each socket read may wait up to 18000 ms. A
		// timeout surfaces as an IOException, which is caught below.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 6000);
		HttpConnectionParams.setSoTimeout(httpParameters, 18000);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

		DefaultHttpClient httpclient = new DefaultHttpClient();
		// setParams replaces the client's default parameters, so the timeouts above apply to this
		// request.
		httpclient.setParams(httpParameters);

		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("user_name", userName));
		nameValuePairs.add(new BasicNameValuePair("security_id", securityId));
		nameValuePairs.add(new BasicNameValuePair("digital_key", digitalKey));
		// The int is sent as its decimal text, e.g. 42 becomes "42".
		nameValuePairs.add(new BasicNameValuePair("version_code", "" + versionCode));
		nameValuePairs.add(new BasicNameValuePair("app_functions", appFunctions));
		nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
		nameValuePairs.add(new BasicNameValuePair("mac_address", macAddress));
		nameValuePairs.add(new BasicNameValuePair("device_msg", deviceMsg));
		nameValuePairs.add(new BasicNameValuePair("android_id", androidId));

		try {
			// UTF-8 is named explicitly so non-ASCII field values are percent-encoded as UTF-8
			// bytes; an unsupported name would raise UnsupportedEncodingException.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httpPost);
			if (response != null) {
				StatusLine statusLine = response.getStatusLine();
				if (statusLine != null && statusLine.getStatusCode() == 200) {
					// The body is copied in 1024-byte chunks until read returns -1, so it is held
					// fully in memory before decoding.
					InputStream is = response.getEntity().getContent();
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int len;
					while ((len = is.read(buf)) != -1) {
						byteStream.write(buf, 0, len);
					}

					// The bytes are turned into text with the platform default charset before
					// decoding.
					result = new String(byteStream.toByteArray());
					return new String(Base64Codec.decode(result));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

}

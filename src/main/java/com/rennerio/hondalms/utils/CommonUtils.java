package com.rennerio.hondalms.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: connectivity, preferences, the form POST to the web service and
 * the unwrapping of its XML string replies.
 */
public class CommonUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getSharedPrefValueByKey(Context context, String key) {
		return context.getSharedPreferences(Constants.sharedPref, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Posts the pairs as a URL-encoded form and returns the body, or null when the request failed.
	 */
	public static String getHttpResponse(String url, List<NameValuePair> nameValuePairs) {
		HttpPost httpPost = new HttpPost(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? body : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * The JSON text inside the service's {@code <string xmlns="http://tempuri.org/">} wrapper,
	 * with the XML escapes undone.
	 */
	public static String getJsonFromXmlResponse(String response) {
		int start = response.indexOf('>', response.indexOf("<string"));
		int end = response.lastIndexOf("</string>");
		String json = start < 0 || end < start ? response : response.substring(start + 1, end);
		return json.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	/**
	 * An empty object when the reply holds no JSON object, so that the caller's read of "Result"
	 * fails as a format error.
	 */
	public static JSONObject getJsonObjectFromXmlResponse(String response) {
		try {
			return new JSONObject(getJsonFromXmlResponse(response));
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	/**
	 * An empty array when the reply holds no JSON array.
	 */
	public static JSONArray getJsonArrayFromXmlResponse(String response) {
		try {
			return new JSONArray(getJsonFromXmlResponse(response));
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}

	public static void showAlert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	/**
	 * The password as it goes to the server: its SHA-256, in lowercase hex.
	 */
	public static String encryptData(String data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}

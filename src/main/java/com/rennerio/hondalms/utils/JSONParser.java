package com.rennerio.hondalms.utils;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends a request to the web service and hands back the JSON text of its reply.
 */
public class JSONParser {

	/**
	 * Only POST is sent. Returns the JSON text inside the reply's string wrapper, or null when the
	 * request failed.
	 */
	public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
		String response = CommonUtils.getHttpResponse(url, params);
		return response == null ? null : CommonUtils.getJsonFromXmlResponse(response);
	}
}

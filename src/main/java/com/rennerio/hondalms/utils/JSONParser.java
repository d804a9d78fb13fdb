package com.rennerio.hondalms.utils;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends a request to the web service and hands back the JSON text of its reply.
 */
public class JSONParser {

	/**
	 * Only POST is sent. Returns the JSON text inside the reply's string wrapper, or an empty string
	 * when the request failed, which the callers' JSON parsing then rejects.
	 */
	public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
		String response = CommonUtils.getHttpResponse(url, params);
		return response == null ? "" : CommonUtils.getJsonFromXmlResponse(response);
	}
}

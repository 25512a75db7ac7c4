/*
 * Thin wrapper over one Apache HttpResponse that reads its entity as a stream, as text or as
 * parsed JSON, and turns parse and state failures into NetworkException. A streamed entity can be
 * read only once, so a caller should use one of getContent, getBody, getJsonObject or getJsonArray
 * per response. The JSON methods read through getBody.
 */
package com.velridex.android.base.http;

import android.util.Log;

import com.velridex.android.base.exception.NetworkException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
	private static final String TAG = "http.Response";
	private final HttpResponse response;

	public ApiResponse(HttpResponse response) {
		this.response = response;
	}

	/**
	 * Negative when the server gave no length, as with chunked responses.
	 */
	public long getContentLength() {
		return response.getEntity().getContentLength();
	}

	public InputStream getContent() throws IOException, NetworkException {
		HttpEntity entity = response.getEntity();
		InputStream content = null;
		try {
			// IllegalStateException here means the content cannot be supplied, for example because
			// it was already consumed. It is rethrown as NetworkException.
			content = entity.getContent();
		} catch (IllegalStateException e) {
			Log.d(TAG, e.getMessage(), e);
			throw new NetworkException(e.getMessage(), e);
		}
		return content;
	}

	public String getBody() throws NetworkException, IOException {
		String body = null;

		try {
			HttpEntity entity = response.getEntity();
			// EntityUtils decodes with the charset from the Content-Type header and falls back to
			// ISO-8859-1 when none is given.
			body = EntityUtils.toString(entity);
		} catch (ParseException e) {
			Log.d(TAG, e.getMessage(), e);
			throw new NetworkException(e.getMessage(), e);
		}

		return body;
	}

	public JSONObject getJsonObject()
			throws NetworkException, IOException {
		JSONObject json = null;
		try {
			// A body that is not a JSON object, such as an array or an HTML error page, fails here
			// as a NetworkException.
			json = new JSONObject(getBody());
		} catch (JSONException e) {
			Log.d(TAG, e.getMessage(), e);
			throw new NetworkException(e.getMessage(), e);
		}
		return json;
	}
	public JSONArray getJsonArray()
			throws NetworkException, IOException {
		JSONArray json = null;
		try {
			json = new JSONArray(getBody());
		} catch (JSONException e) {
			Log.d(TAG, e.getMessage(), e);
			throw new NetworkException(e.getMessage(), e);
		}
		return json;
	}
}

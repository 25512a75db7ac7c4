/*
 * Wraps one pooled Apache HttpClient that calls an HTTP API and turns error statuses into typed
 * exceptions. Callers use get, post, execute or postMultipart. Each builds a request, adds the
 * configured headers and default parameters, runs it, and passes the status code to checkResponse,
 * which throws for any code other than 200, 201, 202 and 304. The headers and defaultParams maps
 * are shared by every request made through the instance and are read when each request is sent. On
 * success the returned ApiResponse still holds the unread entity for the caller to consume.
 */
package com.velridex.android.base.http;

import android.util.Log;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.ForbiddenException;
import com.velridex.android.base.exception.NetworkException;
import com.velridex.android.base.exception.ServerException;
import com.velridex.android.base.exception.UnauthorizedException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class ApiClient {
	private static final String SERVER_ORIGIN = "http://203.0.113.6";
	private static final String TAG = "HttpClient";
	/**
	 * Both timeouts are in milliseconds, so connecting, and each wait for data, give up after 20
	 * seconds.
	 */
	private static final int CONNECT_TIMEOUT = 20000;
	private static final int SOCKET_TIMEOUT = 20000;
	/**
	 * Size in bytes of the socket buffers.
	 */
	private static final int SOCKET_BUFFER_SIZE = 8192;
	private DefaultHttpClient client;
	/**
	 * Sent with every request. It starts empty, and setHeaders replaces the whole map rather than
	 * merging into it.
	 */
	private Map<String, Object> headers = new HashMap<String, Object>();
	/**
	 * Null until setDefaultParams is called. Its entries fill in any parameter name that a call
	 * does not supply itself.
	 */
	private Map<String, Object> defaultParams;
	
	
	
	/**
	 * Hands out the same pooled client these methods use, so anything changed on it affects later
	 * API calls.
	 */
	public DefaultHttpClient getClient() {
		return client;
	}

	public ApiClient() {
		this.createClient();
	}

	/**
	 * A GET that carries only the default parameters, if any, in its query string.
	 */
	public ApiResponse get(String url) throws ApiException, IOException {
		return execute(url, null, "GET");
	}

	public ApiResponse get(String url, Map<String, Object> params)
			throws ApiException, IOException {
		return execute(url, params, "GET");
	}

	public ApiResponse post(String url) throws ApiException, IOException {
		return this.execute(url, null, "POST");
	}

	public ApiResponse post(String url, Map<String, Object> params)
			throws ApiException, IOException {
		return this.execute(url, params, "POST");
	}

	/**
	 * Shared path for get and post. createRequest matches method without regard to case: "POST"
	 * sends a form body, "DELETE" sends a DELETE, and any other value sends a GET with a query
	 * string.
	 */
	public ApiResponse execute(String url, Map<String, Object> params,
			String method) throws IOException, ApiException {
        
		HttpUriRequest request = createRequest(url, params, method);
		if (CollectionUtils.isNotEmpty(headers)) {
			for (String name : headers.keySet()) {
				Object value = headers.get(name);
				// A Collection or array value is sent as one header per item under the same name.
				if (value instanceof Collection) {
					for (Object item : (Collection<?>) value) {
						request.addHeader(name, String.valueOf(item));
					}
				} else if (value instanceof Object[]) {
					for (Object item : (Object[]) value) {
						request.addHeader(name, String.valueOf(item));
					}
				} else {
					// A single value goes through setHeader, so that name carries exactly one
					// value on the request.
					request.setHeader(name, String.valueOf(value));
				}
			}
		}
		HttpResponse res = null;
		ApiResponse response = null;
		try {
			// IOExceptions other than protocol errors, such as timeouts, propagate unwrapped
			// through the declared IOException.
			res = this.client.execute(request);
			response = new ApiResponse(res);

		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getMessage(), e);
			// ClientProtocolException is itself an IOException. Catching it here turns protocol
			// errors into a NetworkException for callers that only handle ApiException.
			throw new NetworkException(e.getMessage(), e);
		}
		if (res != null) {
			// Errors are detected only from the status code. For most 4xx codes the body is read
			// into the exception message, while on success the body is left for the caller.
			this.checkResponse(res.getStatusLine().getStatusCode(), response,
					url, params);
		} else {
			Log.e(TAG, "HttpHttpResponse is null!");
		}
		return response;
	}
	
	/**
	 * Sends a multipart/form-data POST so that File values upload as file parts. params must not
	 * be null, because its keys are read directly. The URL is used exactly as given, without the
	 * origin replacement done in createRequest. Unlike execute, only List header values expand
	 * into repeated headers; arrays are sent through String.valueOf.
	 */
	public ApiResponse postMultipart(String url, Map<String, Object> params)
			throws IOException, ApiException {
        
        HttpPost request = new HttpPost(url);
		if (CollectionUtils.isNotEmpty(headers)) {
			for (String name : headers.keySet()) {
				Object value = headers.get(name);
				if (value instanceof List) {
					for (Object item : (List<?>) value) {
						request.addHeader(name, String.valueOf(item));
					}
				}  else {
					request.setHeader(name, String.valueOf(value));
				}
			}
		}
        MultipartEntity entity = new MultipartEntity();
        //先添加配置的默认参数
        if(defaultParams!=null && !defaultParams.isEmpty()){
        	for (String name : defaultParams.keySet()) {
        		Object value = defaultParams.get(name);
        		// A default is skipped when the caller supplies the same name; for example,
        		// defaults {token:a} with params {token:b} send only b.
        		if(!params.containsKey(name)){
        			if (value instanceof List) {
        				for (Object item : (List<?>) value) {
    						// Text parts are encoded explicitly as UTF-8.
    						entity.addPart(name, new StringBody(String.valueOf(item),Charset.forName("utf-8")));
    					}
        			}else{
        				entity.addPart(name, new StringBody(String.valueOf(value),Charset.forName("utf-8")));
        			}
        		}
        	}
        }
		
        for (String name : params.keySet()) {
        	Object value = params.get(name);
        	// A File becomes a file part. A List may mix files and text, with each item a separate
        	// part under the same name. Any other value is sent as its String.valueOf text, so
        	// null becomes "null".
        	if(value instanceof File){
        		entity.addPart(name, new FileBody((File)value));
        	}else if(value instanceof List){
        		for (Object item : (List<?>) value) {
        			if(item instanceof File){
        				entity.addPart(name, new FileBody((File)item));
        			}else{
        				entity.addPart(name, new StringBody(String.valueOf(item),Charset.forName("utf-8")));
        			}
				}
        	}else{
        		entity.addPart(name, new StringBody(String.valueOf(value),Charset.forName("utf-8")));
        	}
        }

		request.setEntity(entity);
		HttpResponse res = null;
		ApiResponse response = null;
		try {
			res = this.client.execute(request);
			response = new ApiResponse(res);
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getMessage(), e);
			throw new NetworkException(e.getMessage(), e);
		}
		if (res != null) {
			this.checkResponse(res.getStatusLine().getStatusCode(), response,
					url, params);
		} else {
			Log.e(TAG, "HttpHttpResponse is null!");
		}
		return response;
	}

	/**
	 * Called once from the constructor. A subclass that overrides it must still assign client,
	 * because every request uses that field.
	 */
	protected void createClient() {
		HttpParams params = new BasicHttpParams();
		// Caps the pool at five connections in total; a further concurrent request waits for one
		// to be released.
		ConnManagerParams.setMaxTotalConnections(params, 5);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// Turns off the check for server-closed pooled connections that would otherwise run before
		// each request.
		HttpConnectionParams.setStaleCheckingEnabled(params,false);
		
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
		// Redirects are not followed, so a 3xx response reaches checkResponse and, except for 304,
		// is thrown as an ApiException.
		HttpClientParams.setRedirecting(params, false);
		// Image loaders and tasks share this client from several threads: a pooled manager (the
		// five connections above), as the single-connection default refuses a second caller.
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
				SchemeRegistryFactory.createDefault()), params);
	}

	/**
	 * Builds the request for execute. Null params are replaced by a new map, but a caller's
	 * non-null map has the defaults put into it, so the caller sees them afterwards.
	 */
	protected HttpUriRequest createRequest(String url,
			Map<String, Object> params, String method) throws ApiException {
		// The system property hskp.server, when set, replaces the server's origin (read per request).
		url = url.replace(SERVER_ORIGIN, System.getProperty("hskp.server", SERVER_ORIGIN));
		HttpUriRequest request = null;
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		if (CollectionUtils.isNotEmpty(defaultParams)) {
			for (String name : defaultParams.keySet()) {
				if(!params.containsKey(name)){
					params.put(name, defaultParams.get(name));
				}
			}
		}
		// POST sends every parameter as a UTF-8 application/x-www-form-urlencoded body. Collection
		// and array values repeat the name; for example, {ids:[1,2]} gives ids=1&ids=2.
		if (method.equalsIgnoreCase("POST")) {
			List<NameValuePair> vparams = new ArrayList<NameValuePair>();
			for (String name : params.keySet()) {
				Object value = params.get(name);
				if (value instanceof Collection) {
					for (Object item : (Collection<?>) value) {
						vparams.add(new BasicNameValuePair(name, String
								.valueOf(item)));
					}
				} else if (value instanceof Object[]) {
					for (Object item : (Object[]) value) {
						vparams.add(new BasicNameValuePair(name, String
								.valueOf(item)));
					}
				} else {
					vparams.add(new BasicNameValuePair(name, String
							.valueOf(value)));
				}
			}
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(vparams,
						HTTP.UTF_8);
				request = new HttpPost(url);
				((HttpPost) request).setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.getMessage(), e);
				throw new NetworkException(e.getMessage(), e);
			}
		} else {
			// Other methods put the parameters in the query string. A "?" is added only when
			// missing, and each pair is prefixed with "&"; for example, "/items" with {page:2}
			// becomes "/items?&page=2". The order of pairs follows the map's iteration order.
			String rurl = url;
			if (rurl.indexOf("?") < 0) {
				rurl += "?";
			}
			try {
				for (String name : params.keySet()) {
					Object value = params.get(name);
					if (value instanceof Collection) {
						for (Object item : (Collection<?>) value) {
							// Only the value is URL-encoded; names are appended as given.
							rurl += "&" + name + "="
									+ URLEncoder.encode(String.valueOf(item),"UTF-8");
						}
					} else if (value instanceof Object[]) {
						for (Object item : (Object[]) value) {
							rurl += "&" + name + "="
									+ URLEncoder.encode(String.valueOf(item),"UTF-8");
						}
					} else {
						rurl += "&" + name + "=" + URLEncoder.encode(String.valueOf(value),"UTF-8");
					}
				}
			} catch(UnsupportedEncodingException e) {
				Log.e(TAG, e.getMessage(), e);
				throw new NetworkException(e.getMessage(), e);
			}
			
			
			// Every non-POST method other than DELETE, such as "PUT", becomes a GET.
			if(method.equalsIgnoreCase("DELETE")){
				request = new HttpDelete(rurl);
			} else {
				request = new HttpGet(rurl);
			}
		}
		return request;
	}

	/**
	 * Returns normally only for 200, 201, 202 and 304; every other code throws, including other
	 * 2xx codes such as 204. The message starts with describeStatus and a newline. For 400, 401,
	 * 404, 406 and unlisted codes, the response body is appended to it.
	 */
	protected void checkResponse(int statusCode, ApiResponse res, String url,
			Map<String, Object> params) throws ApiException, IOException {
		String message = describeStatus(statusCode) + "\n";
		switch (statusCode) {
		case 200:
		case 201:
		case 202:
		case 304:
			break;
		case 406:
		case 400:
		case 404:
			throw new ApiException(message + res.getBody(), statusCode, url,
					params);
		case 401:
			throw new UnauthorizedException(message + res.getBody(),
					statusCode, url, params);
		case 403:
			// The 403 case and the 5xx cases carry only the status text and leave the body unread.
			throw new ForbiddenException(message, statusCode, url, params);
		case 500:
		case 502:
		case 503:
			throw new ServerException(message, statusCode, url, params);
		default:
			throw new ApiException(message + res.getBody(), statusCode, url,
					params);
		}
	}

	
	/**
	 * Prefixes the code to a fixed English text. For example, 401 gives "401:Authentication
	 * credentials were missing or incorrect.", and an unlisted code such as 418 gives "418:".
	 */
	private static String describeStatus(int statusCode) {
		String message = null;
		switch (statusCode) {
		case 304:
			break;
		case 400:
			message = "The request was invalid.  An accompanying error message will explain why. This is the status code will be returned during rate limiting.";
			break;
		case 401:
			message = "Authentication credentials were missing or incorrect.";
			break;
		case 403:
			message = "The request is understood, but it has been refused.  An accompanying error message will explain why.";
			break;
		case 404:
			message = "The URI requested is invalid or the resource requested, such as a user, does not exists.";
			break;
		case 406:
			message = "Returned by the Search API when an invalid format is specified in the request.";
			break;
		case 500:
			message = "Something is broken.  Please post to the group so the webmaster team can investigate.";
			break;
		case 502:
			message = "Server is down or being upgraded.";
			break;
		case 503:
			message = "Service Unavailable: The servers are up, but overloaded with requests. Try again later. The search and trend methods use this to indicate when you are being rate limited.";
			break;
		default:
			message = "";
		}
		return statusCode + ":" + message;
	}

	/**
	 * 设置默认的绑定参数,默认参数在绑定参数中不存在时自动追加
	 * @param  defaultParams    默认参数
	 */
	public void setDefaultParams(Map<String, Object> defaultParams) {
		// Stored by reference, so later edits to the caller's map affect the requests that follow.
		this.defaultParams = defaultParams;
	}
	
	
	/**
	 * 设置headers
	 * @param  headers    请求头
	 */
	public void setHeaders(Map<String, Object> headers) {
		// Replaces the header map by reference. Its entries are copied onto each request only when
		// that request is sent.
		this.headers = headers;
	}

}

/*
 * Each subclass fixes a path and fills params through its setters. send copies params into a new
 * map and passes it to post. post runs the POST on a shared thread pool and hands either the reply
 * JSON or the caught exception to the handler. Because of the copy, changing params after send
 * does not affect a request already queued.
 */
package cn.cq.besttone.app.hskp.net.request;

import android.content.Context;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.http.ApiResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the other version's requests: a form POST of params to the server's /hskp/&lt;path&gt;
 * (the origin ServerApi uses, so ApiClient sends it where hskp.server says), through the app's
 * ApiClient, off the main thread. The handler reads the reply and tells its listener on the main
 * thread.
 */
public abstract class BaseRequest {

	public static final String BASE_URL = "http://203.0.113.6/hskp/";

	/**
	 * One pool shared by every request. A cached pool starts a thread for each concurrent request
	 * and reuses idle threads.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final String path;
	protected final Map<String, Object> params = new HashMap<String, Object>();

	protected BaseRequest(String path) {
		this.path = path;
	}

	/** Sends the request as its params stand now; returns at once. */
	public void send(Context context, BaseResponseHandler<?> handler) {
		post(path, new HashMap<String, Object>(params), handler);
	}

	/** Posts params to a path of the server and hands the outcome to handler. */
	protected static void post(final String path, final Map<String, Object> params,
			final BaseResponseHandler<?> handler) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = null;
				Exception failure = null;
				try {
					ApiResponse response = CRApplication.getService().getClient().post(BASE_URL + path, params);
					reply = response.getJsonObject();
				} catch (ApiException e) {
					failure = e;
				} catch (Exception e) {
					failure = e;
				}
				// handle runs on the pool thread, once per post, and reply is null whenever
				// failure is set.
				handler.handle(reply, failure);
			}
		});
	}
}

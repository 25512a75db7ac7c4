/*
 * Describes one download: the source URL, the local target path, optional request parameters and a
 * callback. The callback receives the path once the file is saved.
 */
package com.velridex.android.base.util;

import java.util.Map;

public class DownloadRequest {

	private String url;
	private String path;
	private Callback callback;
	private Map<String, Object> params;

	public interface Callback {
		void onComplete(String path);
	}

	/**
	 * Leaves params null; that null is what reaches client.get in FileDownloadTask.
	 */
	public DownloadRequest(String url, String path, Callback callback) {
		this.url = url;
		this.path = path;
		this.callback = callback;
	}
	
	public DownloadRequest(String url, String path, Callback callback, Map<String, Object> params) {
		this.url = url;
		this.path = path;
		this.callback = callback;
		this.params = params;
	}


	/**
	 * The callback must be non-null; it gets the same path that the file was written to.
	 */
	public void notifyCallback() {
		this.callback.onComplete(this.path);
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

	public Map<String, Object> getParams() {
		return params;
	}
}

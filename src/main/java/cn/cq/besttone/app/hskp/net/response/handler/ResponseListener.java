/*
 * The handler argument lets one listener serve several requests by comparing it with each handler
 * it sent.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

/**
 * Told the outcome of a request, on the main thread, with the handler the request was sent with:
 * onResponse when the server accepted it, onError otherwise (see BaseResponseHandler).
 */
public interface ResponseListener {

	void onResponse(BaseResponseHandler handler);

	void onError(BaseResponseHandler handler);
}

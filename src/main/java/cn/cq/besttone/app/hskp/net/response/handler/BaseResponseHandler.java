/*
 * Turns one raw reply or failure into a model and an error, then passes both to the main thread.
 * handle builds everything as final locals on the calling thread. The posted Runnable stores them
 * and reads the listener on the main thread, so each send overwrites the pair with the latest
 * outcome.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import android.os.Handler;
import android.os.Looper;

import cn.cq.besttone.app.hskp.net.BusinessInfo;
import cn.cq.besttone.app.hskp.net.JsonBinder;
import cn.cq.besttone.app.hskp.net.response.BaseResponse;

import org.json.JSONObject;

/**
 * Receives the reply of a request (net.request.BaseRequest.send), reads it into its model T and
 * tells its listener on the main thread. A handler may be sent again; getResponse and getError
 * then describe the latest reply.
 * <ul>
 * <li>onResponse: the reply said success; getResponse() is the model, getError() null.</li>
 * <li>onError, refused: getError() is the server's code and message, also in getResponse().error.</li>
 * <li>onError, service down (no connection, HTTP error, no JSON): getError().code is
 * TYPE_SERVICE_DOWN; getResponse() is an empty model with that error.</li>
 * <li>onError, timeout: getError() and getResponse() are null.</li>
 * </ul>
 * A null listener (screens drop theirs in onDestroy) drops the reply.
 */
public abstract class BaseResponseHandler<T extends BaseResponse> {

	/** Error code when the server could not be reached or gave no reply. */
	public static final int TYPE_SERVICE_DOWN = -1;
	/** Error code of a request whose token is no longer valid (the user has to log in again). */
	public static final int CODE_TOKEN_EXPIRED = 10003;

	/** The status a model gets when its reply was read (ApiClient passes only successful ones). */
	private static final int HTTP_OK = 200;

	/**
	 * One handler shared on the main looper; its posts run in order, so replies reach listeners in
	 * the order handle was called.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * The class the record is bound into, fixed by each subclass constructor.
	 */
	private final Class<T> type;
	private ResponseListener listener;
	private T response;
	private BusinessInfo error;

	protected BaseResponseHandler(Class<T> type) {
		this.type = type;
	}

	public void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	/** The model of the latest reply (see the class comment). */
	public T getResponse() {
		return response;
	}

	/** The error of the latest reply, or null (see the class comment). */
	public BusinessInfo getError() {
		return error;
	}

	/**
	 * Called off the main thread with the reply {success, code, msg, record}, or null and the
	 * failure (an InterruptedIOException is a timeout).
	 */
	public void handle(JSONObject reply, Exception failure) {
		final T model;
		final BusinessInfo err;
		final boolean ok;
		if (reply != null) {
			JSONObject record = reply.optJSONObject("record");
			// A missing record binds an empty object, so the model still exists with default
			// fields.
			model = JsonBinder.read(record == null ? new JSONObject() : record, type, BaseResponse.class);
			// The field is resolved on BaseResponse at compile time, so a subclass's own status
			// keeps the record's value.
			model.status = HTTP_OK;
			ok = reply.optBoolean("success");
			// A missing success counts as false, and a refusal without code gets
			// TYPE_SERVICE_DOWN: {"success":false,"msg":"x"} gives error (-1, "x").
			err = ok ? null : new BusinessInfo(reply.optInt("code", TYPE_SERVICE_DOWN), reply.optString("msg"));
		} else if (failure instanceof java.io.InterruptedIOException) {
			model = null;
			err = null;
			ok = false;
		} else {
			model = JsonBinder.read(new JSONObject(), type, BaseResponse.class);
			// failure may be null, which gives a null message.
			err = new BusinessInfo(TYPE_SERVICE_DOWN, failure == null ? null : failure.getMessage());
			ok = false;
		}
		if (model != null) {
			// Skipped on timeout, when there is no model.
			model.error = err;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				response = model;
				error = err;
				// Read when the post runs, so a listener cleared before then drops this reply,
				// though response and error are still stored.
				ResponseListener l = listener;
				if (l == null) {
					return;
				}
				if (ok) {
					l.onResponse(BaseResponseHandler.this);
				} else {
					l.onError(BaseResponseHandler.this);
				}
			}
		});
	}
}

/*
 * Background work with an optional progress dialog and one shared error path: subclasses put their
 * work in doTask and handle success in onResult. doInBackground turns any exception into a failed
 * flag plus a user-facing message and returns null. onPostExecute runs on the UI thread: it
 * dismisses the dialog, then calls onError, which toasts that message, or onResult. The message
 * field does two jobs: it is the dialog text before the run and the error text after a failure.
 */
package com.velridex.android.base.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.ForbiddenException;
import com.velridex.android.base.exception.RequestException;
import com.velridex.android.base.exception.ServerException;
import com.velridex.android.base.exception.UnauthorizedException;

import java.io.IOException;

public abstract class BaseAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	protected Context context;
	protected ProgressDialog progressDialog;
	protected Boolean failed = false;
	protected String message;
	protected Boolean showDialog = false;
	/**
	 * Holds the HTTP status only for the unauthorized, forbidden and server exceptions; it stays
	 * -1 for network and other failures.
	 */
	protected int errorCode = -1; 
	private final static String TAG = BaseAsyncTask.class.getName();

	public BaseAsyncTask(Context context) {
		this.context = context;
	}

	public BaseAsyncTask(Context context, String message) {
		this.context = context;
		// The dialog is shown only when the message passes CollectionUtils.isNotNull, so a null
		// message means no dialog.
		this.showDialog = CollectionUtils.isNotNull(message);
		this.message = message;
	}
	
	public BaseAsyncTask(Context context, int messageResid) {
		this.context = context;
		// The resource string is resolved here, on the constructing thread, so the context must
		// already be usable.
		String value = this.context.getString(messageResid);
		this.showDialog = CollectionUtils.isNotNull(value);
		this.message = value;
	}

	@SuppressWarnings("unchecked")
	protected abstract Result doTask(Params... params)
			throws ApiException, IOException, RequestException;

	protected abstract void onResult(Result result);

	@SuppressWarnings("unchecked")
	@Override
	protected Result doInBackground(Params... params) {
		// The specific HTTP exceptions are caught before IOException and the catch-all, so each
		// keeps its own message and status code.
		try {
			return doTask(params);
		} catch (UnauthorizedException e) {
			this.errorCode = e.getStatusCode();
			this.message = "你无权访问该页面。";			
			Log.d(TAG, e.getUrl());
			Log.d(TAG, e.getParams().toString());
		} catch (ForbiddenException e) {
			this.errorCode = e.getStatusCode();
			this.message = "服务器拒绝访问。";
			Log.d(TAG, e.getUrl());
			Log.d(TAG, e.getParams().toString());
		} catch (ServerException e) {
			this.errorCode = e.getStatusCode();
			this.message = "系统调用异常， 服务器返回代码：" + e.getStatusCode();
			Log.d(TAG, e.getUrl());
			Log.d(TAG, e.getParams().toString());
		} catch (IOException e) {
			this.message = "网络错误，请稍后再试。";
		} catch (Exception e) {
			// The catch-all also covers ApiException, RequestException and runtime errors, and
			// shows their own message text.
			this.message = e.getMessage();
		}
		// Every catch falls through to this point, so any exception marks the task failed; a
		// normal return leaves failed false.
		this.failed = true;
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// The dismiss is guarded by the same flag that created the dialog in onPreExecute, so
		// progressDialog is non-null here.
		if (this.showDialog) {
			this.progressDialog.dismiss();
		}
		if (this.failed) {
			onError();
		} else {
			onResult(result);
		}
	}

	protected String getStringResource(int stringResId) {
		return this.context.getString(stringResId);
	}

	// 错误处理
	protected void onError() {
		Toast.makeText(context, this.message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPreExecute() {

		if (this.showDialog) {
			// An existing dialog is reused with the current message rather than built again.
			if (CollectionUtils.isNull(this.progressDialog)) {
				this.progressDialog = ProgressDialog.show(this.context, null,
						this.message);
				this.progressDialog.setCancelable(true);
				this.progressDialog.setCanceledOnTouchOutside(false);
			} else {
				this.progressDialog.setMessage(this.message);
				this.progressDialog.show();
			}
		}
	}

}

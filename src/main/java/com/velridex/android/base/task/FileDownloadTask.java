/*
 * Downloads one file to a local path and shows progress in its own dialog. doTask streams the
 * response to disk in 1 KB chunks and records byte counts in shared fields. It publishes a
 * percentage that updateProgress shows on the bar, and a ProgressUpdater posted to the handler
 * formats the byte counts into the text. The cancel button sets cancelled, which ends the loop and
 * deletes the partial file. onResult calls the request's callback only for a download that was not
 * cancelled.
 */
package com.velridex.android.base.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.velridex.android.base.util.BeanUtil;
import com.velridex.android.base.util.DownloadRequest;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;
import com.velridex.android.base.http.ApiClient;
import com.velridex.android.base.http.ApiResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileDownloadTask extends
		BaseAsyncTask<DownloadRequest, Integer, Boolean> {

	private Dialog dialog;
	private ProgressBar progressBar;
	private ApiClient client;
	private DownloadRequest request;
	/**
	 * Reads downloaded and total; these are written on the background thread and read later on the
	 * handler's thread.
	 */
	Runnable updateRunnable = new ProgressUpdater(this);
	/**
	 * Bound to the constructing thread's Looper, so the task should be built on the UI thread for
	 * the text updates to run there.
	 */
	private Handler handler = new Handler();
	TextView sizeText;
	int downloaded;
	long total;
	/**
	 * Shared between the UI thread, where the cancel button sets it, and the copy loop, which
	 * reads it.
	 */
	Boolean cancelled = false;

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	@SuppressWarnings("unchecked")
	public FileDownloadTask(Context context, ApiClient client) {
		super(context);
		this.client = client;
		progressBar = new ProgressBar(context);
		// Sets a field by reflection so that the plain ProgressBar accepts determinate progress;
		// setIndeterminate(false) alone is not enough for it.
		BeanUtil.setField(progressBar, "mOnlyIndeterminate", new Boolean(
				false));
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(context.getResources().getDrawable(
				android.R.drawable.progress_horizontal));
		progressBar
				.setIndeterminateDrawable(context
						.getResources()
						.getDrawable(
								android.R.drawable.progress_indeterminate_horizontal));
		RelativeLayout layout = new RelativeLayout(context);
		// The bar is 20 pixels high, and the size text gets a 20-pixel top margin so it sits below
		// the bar, aligned right.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 20);
		layout.addView(progressBar, params);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.setMargins(0, 20, 0, 0);
		sizeText = new TextView(context);
		sizeText.setLayoutParams(params);
		layout.addView(sizeText);

		dialog = new AlertDialog.Builder(context).setView(layout)
				.setTitle("文件下载中").setPositiveButton("取消", new CancelListener(this))
				.create();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Cleared on each run, so a cancel from an earlier run does not stop this one at once.
		cancelled = false;
		progressBar.setProgress(0);
		// Only the cancel button can close the dialog; back and outside touches are ignored.
		dialog.setCancelable(false);
		dialog.show();
	}

	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
		// Gets a 0 to 100 percent from doTask, e.g. 50 when half of the known length has arrived.
		progressBar.setProgress(values[0]);
		handler.post(updateRunnable);

	}

	@Override
	protected void onError() {
		// The base dialog is not created by the context-only constructor, so this dialog must be
		// dismissed here and in onResult.
		super.onError();
		progressBar.setProgress(0);
		dialog.dismiss();
	}

	@Override
	protected void onResult(Boolean result) {
		progressBar.setProgress(100);
		dialog.dismiss();
		// A cancelled run returns false from doTask, not an exception, so it ends here too; only
		// the callback is skipped.
		if (!cancelled) {
			request.notifyCallback();
		}
	}

	@Override
	protected Boolean doTask(DownloadRequest... param) throws ApiException,
			IOException, RequestException {

		boolean completed = false;
		this.request = param[0];
		ApiResponse response = client.get(request.getUrl(),
				request.getParams());
		// A value of -1 means the length is unknown; the percent then stays 0 and the size text
		// shows its fallback label.
		long contentLength = response.getContentLength();

		InputStream input = response.getContent();

		File file = new File(request.getPath());
		// If a plain file already sits where the parent directory must go, it is deleted so that
		// mkdirs can create the directory.
		if (file.getParentFile().exists() && file.getParentFile().isFile()) {
			file.getParentFile().delete();
		}

		file.getParentFile().mkdirs();

		FileOutputStream fileOutput = new FileOutputStream(file);
		try {

			int downloadSize = 0;
			int bytesRead = -1;
			byte[] buffer = new byte[1 * 1024];
			// Cancellation is checked before each read, so a cancel takes effect after at most one
			// more 1 KB chunk.
			while (!cancelled && (bytesRead = input.read(buffer)) != -1) {
				fileOutput.write(buffer, 0, bytesRead);
				downloadSize += bytesRead;
				// an unknown length (-1) shows no progress
				int percent = contentLength > 0 ? (int) (downloadSize / (float) contentLength * 100) : 0;
				// Set before publishProgress so that the posted ProgressUpdater reads counts that
				// match the percent.
				this.downloaded = downloadSize;
				this.total = contentLength;
				publishProgress(percent);
			}
			fileOutput.flush();
			// After a cancel the loop exits without an exception, so completed stays false and the
			// finally block deletes the file.
			if (cancelled) {
				completed = false;
			} else {
				completed = true;
			}
		} finally {
			try {
				fileOutput.close();
			} finally {
				// a cancelled or broken download leaves no partial file at the target path
				if (!completed) {
					file.delete();
				}
				input.close();
			}
		}

		return completed;
	}

	/**
	 * Formats bytes done over total; e.g. 1536 of 3145728 gives "1.50KB/3.00MB".
	 */
	String formatProgress(int downloaded, long total) {
		StringBuilder builder = new StringBuilder();
		builder.append(formatSize(downloaded)).append("/")
				.append(formatSize(total));
		return builder.toString();
	}

	private String formatSize(long contentLength) {
		String result = "未知大小";
		// Sizes of 1024 bytes or less, including 0 and the unknown -1, get the fallback label
		// instead of a number.
		if (contentLength > 1024) {

			float progress = 0f;
			String units = "KB";
			// Values under 1 MiB are shown in KB, larger ones in MB, each with two decimals.
			if (contentLength < (1024 * 1024)) {
				progress = (float) contentLength / 1024;
			} else {
				progress = (float) contentLength / (1024 * 1024);
				units = "MB";
			}
			DecimalFormat format = new DecimalFormat("#0.00");
			result = new StringBuilder().append(format.format(progress))
					.append(units).toString();
		}
		return result;
	}

}

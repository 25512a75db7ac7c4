/*
 * Updates the size text from the owning task's byte counters; it runs on the handler's thread
 * after each progress update.
 */
package com.velridex.android.base.task;

class ProgressUpdater implements Runnable {

	private final FileDownloadTask owner;

	ProgressUpdater(FileDownloadTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.sizeText.setText(owner.formatProgress(owner.downloaded, owner.total));
	}
}

/*
 * Handles the download dialog's cancel button by setting the owning task's cancelled flag, which
 * the background copy loop checks before each read.
 */
package com.velridex.android.base.task;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

	private final FileDownloadTask owner;

	CancelListener(FileDownloadTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {		
		this.owner.cancelled = true;
	}
}

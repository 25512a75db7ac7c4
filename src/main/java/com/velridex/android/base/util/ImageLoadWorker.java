/*
 * Drains the image loader's queue on a background thread. Each task is sent to a URL load or a
 * local load according to its scheme. The worker ends once the queue is empty, and enqueue starts
 * a new one.
 */
package com.velridex.android.base.util;

import android.webkit.URLUtil;

class ImageLoadWorker implements Runnable {
	private final ImageLoader owner;

	ImageLoadWorker(ImageLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		while (true) {
			if (this.owner.queue.size() > 0) {
				// Tasks are taken oldest first; only this one worker removes from the queue, so
				// the size check is not raced by another remover.
				ImageLoader.LoadTask task = this.owner.queue.remove(0);
				try {
					if (URLUtil.isHttpUrl(task.url) || URLUtil.isHttpsUrl(task.url)) {
						this.owner.loadFromUrl(task);
					} else {
						this.owner.loadFromLocal(task);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				// This worker is the owner's workerRunnable, the lock enqueue adds under: an idle
				// worker ends, so no thread keeps the loader and its context
				synchronized (this.owner.workerRunnable) {					
					if (this.owner.queue.size() == 0) {
						this.owner.working = false;
						return;
					}
				}
			}
		}
	}
}

/*
 * Drains the loader's queue on a background thread, sending http and https URLs to downloadImage
 * and every other string to deliverResource.
 */
package cn.cq.besttone.app.hskp.common;

import android.webkit.URLUtil;

class LoaderRunnable implements Runnable {

	final AsyncImageLoader owner;

	LoaderRunnable(AsyncImageLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		while (true) {
			if (owner.queue.size() > 0) {
				AsyncImageLoader.ImageRequest request = owner.queue.remove(0);
				try {
					if (URLUtil.isHttpUrl(request.url) || URLUtil.isHttpsUrl(request.url)) {
						owner.downloadImage(request);
					} else {
						owner.deliverResource(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// checked under the lock enqueue adds under: an idle worker ends, so no thread
				// keeps the loader and its context
				synchronized (owner.worker) {
					if (owner.queue.size() == 0) {
						owner.working = false;
						return;
					}
				}
			}
		}
	}
}

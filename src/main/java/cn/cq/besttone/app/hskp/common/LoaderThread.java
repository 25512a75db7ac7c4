package cn.cq.besttone.app.hskp.common;

import android.webkit.URLUtil;

/**
 * Worker loop for ImageLoader; it never exits.
 */
class LoaderThread implements Runnable {
	final ImageLoader owner;
	
	LoaderThread(ImageLoader imageLoader) {
		this.owner = imageLoader;
	}
	
	/**
	 * Takes queued requests one by one: http(s) URLs are downloaded, anything else
	 * is decoded as a local file. Waits while the queue is empty.
	 */
	@Override
	public void run() {
		while (true) {
			if (owner.pending.size() > 0) {
				// Oldest request first.
				ImageLoader.LoadRequest request = owner.pending.remove(0);
				try {
					if(URLUtil.isHttpUrl(request.url) 
							|| URLUtil.isHttpsUrl(request.url)) {
						owner.loadImage(request);
					} else {
						owner.dispatch(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// owner.loaderThread is this instance, so enqueue's notify on it ends this wait.
				synchronized (owner.loaderThread) {
					try {
						// checked under the lock enqueue adds under, so no notify falls before the wait
						while (owner.pending.size() == 0) {
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
}

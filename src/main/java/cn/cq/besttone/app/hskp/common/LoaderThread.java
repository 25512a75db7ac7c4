package cn.cq.besttone.app.hskp.common;

import android.webkit.URLUtil;

/**
 * Worker loop for ImageLoader; it ends once the queue is empty.
 */
class LoaderThread implements Runnable {
	final ImageLoader owner;
	
	LoaderThread(ImageLoader imageLoader) {
		this.owner = imageLoader;
	}
	
	/**
	 * Takes queued requests one by one: http(s) URLs are downloaded, anything else
	 * is decoded as a local file. Ends when the queue is empty, so no thread keeps the loader.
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
				// owner.loaderThread is this instance, the lock enqueue adds and checks working under.
				synchronized (owner.loaderThread) {
					if (owner.pending.size() == 0) {
						owner.working = false;
						return;
					}
				}
			}
		}

	}
}

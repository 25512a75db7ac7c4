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
				AsyncImageLoader.ImageRequest i = owner.queue.remove(0);
				try {
					if (URLUtil.isHttpUrl(i.url) || URLUtil.isHttpsUrl(i.url)) {
						owner.downloadImage(i);
					} else {
						owner.deliverResource(i);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				synchronized (owner.worker) {
					try {
						// checked under the lock enqueue adds under, so no notify falls before the wait
						while (owner.queue.size() == 0) {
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

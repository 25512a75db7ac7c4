/*
 * Loads images for ImageView or ImageCallback targets without blocking the caller. The default
 * resource is shown at once, and the request joins a queue drained by one LoaderRunnable thread
 * per loader. That thread downloads http and https URLs into files under the cache directory, or
 * decodes other strings as local paths, optionally subsampled toward a requested size. It stores
 * each bitmap in a URL-keyed soft-reference map and posts the request to the handler, whose
 * deliver call sets the bitmap, or the default again, on the handler's thread.
 */
package cn.cq.besttone.app.hskp.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.http.ApiClient;
import com.velridex.android.base.util.CollectionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 异步图片加载
 * 
 */

public class AsyncImageLoader {
	private static final String TAG = "AsynImageLoader";

	/**
	 * Keyed by the request URL or path; values can be cleared by the garbage collector, so readers
	 * check the referenced bitmap, not just the key.
	 */
	private Map<String, SoftReference<Bitmap>> cache;

	/**
	 * Besides fetching, it is the lock held over each whole download and decode.
	 */
	private ApiClient fetcher;

	/**
	 * Null when built with the one-argument constructor; then downloads go to java.io.tmpdir and
	 * non-URL requests are never delivered.
	 */
	private Context context;

	/**
	 * Static, so each new loader replaces it; Handler() binds to the Looper of the thread running
	 * the constructor, which must have one.
	 */
	private static ImageHandler handler;

	public AsyncImageLoader(ApiClient fetcher, Context context) {
		cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		this.context = context;
		init(fetcher);
	}

	public AsyncImageLoader(ApiClient fetcher) {
		cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		init(fetcher);
	}

	private void init(ApiClient fetcher) {
		this.fetcher = fetcher;
		worker = new LoaderRunnable(this);
		handler = new ImageHandler();
		working = true;
		(new Thread(worker)).start();
	}

	/**
	 * Sets the default on the calling thread, so call it from the UI thread for a view; the
	 * request is queued even if the target is neither kind or is already gone.
	 */
	public void loadImage(SoftReference<?> target, String url, Integer resDefault) {
		if (target.get() instanceof ImageView) {
			((ImageView) target.get()).setImageResource(resDefault);
		} else if (target.get() instanceof ImageCallback) {
			((ImageCallback) target.get()).onResourceReady(resDefault);
		}
		enqueue(target, url, resDefault);
	}

	/**
	 * Resizing applies only when both w and h are above zero; otherwise this acts like loadImage.
	 */
	public void loadImageResized(SoftReference<?> target, String url,
			Integer resDefault, int w, int h) {
		if (target.get() instanceof ImageView) {
			((ImageView) target.get()).setImageResource(resDefault);
		} else if (target.get() instanceof ImageCallback) {
			((ImageCallback) target.get()).onResourceReady(resDefault);
		}
		enqueueResized(target, url, resDefault, w, h);
	}

	/**
	 * onResourceReady gets the default id, once from the caller's thread and again from deliver
	 * when no bitmap is cached; onBitmapReady gets the decoded bitmap on the handler's thread.
	 */
	public interface ImageCallback {
		public void onBitmapReady(Bitmap resource);

		public void onResourceReady(Integer resource);
	}

	Runnable worker;
	// Whether a worker thread runs: it ends once the queue is empty, and enqueue starts another.
	boolean working;
	/**
	 * Shared with the worker, which takes from index 0, so requests are handled first in, first
	 * out.
	 */
	List<ImageRequest> queue = Collections.synchronizedList(new ArrayList<ImageRequest>());

	// 非网络地址：直接按本地文件解码
	void deliverResource(ImageRequest req) {
		// A request that was decoded is delivered once: if that failed, its default image stays.
		req.shouldLoad = false;
		if (CollectionUtils.isNotEmpty(this.context)) {
			cache.put(req.url,
					new SoftReference<Bitmap>(decodeSampled(req.url, req)));
			Message msg = handler.obtainMessage();
			msg.obj = req;
			handler.sendMessage(msg);
		}
	}

	private void enqueue(SoftReference<?> ref, String url, Integer resId) {
		ImageRequest req = new ImageRequest(url, ref, resId);
		// Adding and the start check share the lock that the worker's exit check takes, so a
		// request added while the worker stops still gets a new thread.
		synchronized (worker) {
			queue.add(req);
			if (!working) {
				working = true;
				new Thread(worker).start();
			}
		}
	}

	private void enqueueResized(SoftReference<?> ref, String url,
			Integer resId, int w, int h) {
		ImageRequest req = new ImageRequest(url, ref, resId, w, h);
		synchronized (worker) {
			queue.add(req);
			if (!working) {
				working = true;
				new Thread(worker).start();
			}
		}
	}

	/**
	 * When a bitmap is already cached, no file work is done, but the request is still posted below
	 * so deliver shows it.
	 */
	final void downloadImage(ImageRequest img) {
		if (cache.containsKey(img.url)
				&& !CollectionUtils.isEmpty(cache.get(img.url).get())) {
			Log.i(TAG, "already have.");
		} else {
			// A request that was loaded is delivered once: if that failed, its default image stays.
			img.shouldLoad = false;
			InputStream is = null;
			try {
				synchronized (fetcher) {
					String filename = img.url.replace("http://", "").replace(
							"https://", "");
					if (filename.indexOf("/") > -1) {
						filename = filename.substring(filename.indexOf("/"));
					}
					// Without a context, the temporary directory (Android points it at the app's cache).
					File cacheDir = CollectionUtils.isNotEmpty(this.context) ? context.getCacheDir()
							: new File(System.getProperty("java.io.tmpdir"));
					File f = new File(cacheDir, filename);
					// A path such as "/../x" would resolve outside the cache directory.
					if (!f.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
						throw new IOException("image path outside cache directory: " + img.url);
					}
					// An existing non-empty file is reused without a network call.
					if (!f.exists() || f.length() == 0) {
						f.getParentFile().mkdirs();
						f.deleteOnExit();
						f.createNewFile();

						is = fetcher.get(img.url).getContent();

						OutputStream fos = new FileOutputStream(f);
						try {
							try {
								byte[] buffer = new byte[10 * 1024];
								int read;
								while ((read = is.read(buffer)) != -1) {
									fos.write(buffer, 0, read);
								}
								fos.flush();
							} finally {
								fos.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// a partial file is not kept, as a non-empty one would count as downloaded
							f.delete();
						}

						Log.i(TAG, "load from url: " + img.url);
					}
					// 缩放
					if (CollectionUtils.isNotEmpty(this.context)) {
						cache.put(img.url, new SoftReference<Bitmap>(
								decodeSampled(f.getPath(), img)));
					} else {
						Bitmap bm = BitmapFactory.decodeFile(f.getPath());
						if (CollectionUtils.isNotEmpty(bm)) {
							cache.put(img.url,
									new SoftReference<Bitmap>(bm));
						}
					}

				}

			} catch (ApiException e) {
				img.shouldLoad = false;
				Log.i(TAG, "error occured while loading from: " + img.url);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "error occured while loading from2: " + img.url);
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
				}
			}
		}
		// Posted after failures too: shouldLoad is then false, so deliver shows the default and
		// does not queue the URL again.
		Message msg = handler.obtainMessage();
		msg.obj = img;
		handler.sendMessage(msg);
	}

	/**
	 * With both sizes set, bounds are read first; the sample size is the larger raw side over the
	 * matching target side, e.g. 1000x600 into 200x200 gives 1000/200 = 5, and 300x500 gives
	 * 500/200 = 2, while an image within both limits keeps 1.
	 */
	private Bitmap decodeSampled(String filePath, ImageRequest req) {
		Bitmap bitmap = null;

		if (req.width > 0 && req.height > 0) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // 只读取图片尺寸
			BitmapFactory.decodeFile(filePath, options);
			// 原始图片的宽、高
			final int rawWidth = options.outWidth;
			final int rawHeight = options.outHeight;
			// 初始不缩放
			int inSampleSize = 1;
			// 根据目标大小和图片大小计算出缩放比例
			if (rawWidth > req.width || rawHeight > req.height) {
				if (rawWidth > rawHeight) {
					inSampleSize = rawWidth / req.width; // 按照宽度计算缩放比例
				} else {
					inSampleSize = rawHeight / req.height; // 按照高度计算缩放比例
				}
			}
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;// 读取大图到内存
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} else {
			bitmap = BitmapFactory.decodeFile(filePath);
		}

		return bitmap;
	}

	static class ImageHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			((ImageRequest) message.obj).deliver();
		}

	};

	/**
	 * An inner class, so deliver reads this loader's cache and re-queues through its enqueue
	 * methods.
	 */
	class ImageRequest {
		String url;
		SoftReference<?> target;
		Integer resId;
		/**
		 * True from creation until the worker starts loading; deliver re-queues only while it is
		 * still true.
		 */
		Boolean shouldLoad;
		/**
		 * -1 means no resizing; both must be positive for decodeSampled to scale.
		 */
		int width = -1;
		int height = -1;

		private ImageRequest(String url, SoftReference<?> target, Integer resId) {
			this.url = url;
			this.target = target;
			this.resId = resId;
			shouldLoad = true;
		}

		private ImageRequest(String url, SoftReference<?> target, Integer resId, int width,
				int height) {
			this.url = url;
			this.target = target;
			this.resId = resId;
			shouldLoad = true;
			this.width = width;
			this.height = height;
		}

		public void deliver() {
			if (CollectionUtils.isNotEmpty(target.get())) {
				if (cache.containsKey(url)
						&& CollectionUtils.isNotEmpty(cache.get(url).get())) {
					if (target.get() instanceof ImageView) {
						((ImageView) target.get()).setImageBitmap(cache
								.get(url).get());
					} else if (target.get() instanceof ImageCallback) {
						((ImageCallback) target.get()).onBitmapReady(cache
								.get(url).get());
					}
				} else {
					if (target.get() instanceof ImageView) {
						((ImageView) target.get()).setImageResource(resId);
					} else if (target.get() instanceof ImageCallback) {
						((ImageCallback) target.get()).onResourceReady(resId);
					}
					// The replacement request is new, so its shouldLoad is true again, and it
					// keeps this request's size.
					if (shouldLoad) {
						if (width > 0 && height > 0) {
							enqueueResized(target, url, resId, this.width,
									this.height);
						} else {
							enqueue(target, url, resId);
						}
					}
				}
			}
		}

	};

}

/*
 * Loads images for ImageView or BitmapCallback targets on a worker thread and keeps decoded
 * bitmaps in a soft-reference memory cache keyed by URL. displayImage shows the placeholder at
 * once and queues a LoadRequest, and a LoaderThread worker takes requests in order. http(s) URLs
 * go through loadImage, which downloads into a cache-directory file and decodes it, and other
 * paths go through dispatch. Both post the request to the static LoaderHandler (dispatch only with
 * a context), whose deliver sets the cached bitmap or else the placeholder.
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

public class ImageLoader {

	private static final String TAG = "AsynImageLoader";

	/**
	 * Shared by every instance and replaced by each init; a Handler built with no arguments
	 * belongs to the constructing thread's looper, so deliver runs on that thread.
	 */
	private static LoaderHandler handler;
	private ApiClient fileLoader;
	private Context context;

	/**
	 * The lock that enqueue and LoaderThread both hold around pending and working; it is also the
	 * Runnable each started worker runs.
	 */
	Runnable loaderThread;
	// Whether a worker thread runs: it ends once the queue is empty, and enqueue starts another.
	boolean working;
	
	public ImageLoader(ApiClient fileLoader) {
		init(fileLoader);
	}
	
	/**
	 * With a context, files go to its cache directory and dispatch can decode local paths; without
	 * one, dispatch does nothing.
	 */
	public ImageLoader(ApiClient fileLoader, Context context) {
		this.context = context;
		init(fileLoader);
	}
	
	/**
	 * The first worker starts with working already true; on an empty queue it ends almost at once.
	 */
	private void init(ApiClient fileLoader) {
		this.fileLoader = fileLoader;
		// Each loader starts its own worker thread, which ends once the queue is empty.
		loaderThread = new LoaderThread(this);
		handler = new LoaderHandler();
		working = true;
		new Thread(loaderThread).start();
	}
	
	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure, so a key can remain while
	 * its bitmap is gone; loadImage and deliver both treat that as a miss.
	 */
	private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * Kept in first-in, first-out order: requests are added at the end and the worker removes
	 * index 0.
	 */
	List<LoadRequest> pending = Collections.synchronizedList(new ArrayList<LoadRequest>());

	/**
	 * A target that is neither an ImageView nor a BitmapCallback gets no placeholder but is still
	 * queued.
	 */
	public void displayImage(SoftReference<?> ref, String url, Integer placeholder) {
		if(ref.get() instanceof ImageView) {
			((ImageView)ref.get()).setImageResource(placeholder);
		} else if(ref.get() instanceof BitmapCallback) {
			((BitmapCallback)ref.get()).onImageResource(placeholder);
		}
		enqueue(ref, url, placeholder);
	}
	
	/**
	 * Width and height reach decodeBitmap, which subsamples only when both are positive.
	 */
	public void displayImage(SoftReference<?> ref, String url, Integer placeholder, int width, int height) {
		if(ref.get() instanceof ImageView) {
			((ImageView)ref.get()).setImageResource(placeholder);
		} else if(ref.get() instanceof BitmapCallback) {
			((BitmapCallback)ref.get()).onImageResource(placeholder);
		}
		enqueueResized(ref, url, placeholder, width, height);
	}

	private void enqueue(SoftReference<?> ref, String url, Integer placeholder) {
		synchronized (loaderThread) {
			pending.add(new LoadRequest(url, ref, placeholder));
			// Starts a worker if the last one ended on an empty queue; both check under this
			// same LoaderThread object.
			if (!working) {
				working = true;
				new Thread(loaderThread).start();
			}
		}

	}
	
	private void enqueueResized(SoftReference<?> ref, String url, Integer placeholder, int width, int height) {
		synchronized (loaderThread) {
			pending.add(new LoadRequest(url, ref, placeholder, width, height));
			if (!working) {
				working = true;
				new Thread(loaderThread).start();
			}
		}
		
	}
	
	/**
	 * Decodes a local file path directly into the cache and posts the request to the UI thread.
	 */
	void dispatch(LoadRequest request) {
		// Without a context nothing is cached or posted, so the target keeps its placeholder; here
		// the URL is a local file path.
		if(CollectionUtils.isNotEmpty(context)) {
			cache.put(request.url, new SoftReference<Bitmap>(
					decodeBitmap(request.url, request)));
			Message msg = handler.obtainMessage();
			msg.obj = request;
			handler.sendMessage(msg);
		} 
	}
	
	/**
	 * Downloads the image into the cache directory if it is not there yet, decodes it
	 * into the memory cache and posts the request to the UI thread.
	 */
	final void loadImage(LoadRequest request) {
		if (cache.containsKey(request.url)
				&& !CollectionUtils.isEmpty(cache.get(request.url).get())) {
			Log.i(TAG, "already have.");
		} else {
			InputStream is = null;
			try {
				// Deriving, downloading and decoding happen under the ApiClient's lock, so threads
				// loading through the same client take turns.
				synchronized(fileLoader) {
					String path = request.url.replace("http://", "")
					.replace("https://", "");
					if (path.indexOf("/") > -1) {
						path = path.substring(path.indexOf("/"));
					}
					
					// Without a context, the temporary directory (Android points it at the app's cache).
					File cacheDir = CollectionUtils.isNotEmpty(context) ? context.getCacheDir()
							: new File(System.getProperty("java.io.tmpdir"));
					File file = new File(cacheDir, path);
					// A URL that resolves outside, such as one containing "/../", ends in the
					// IOException catch; the request is still posted and shows its placeholder.
					if (!isInsideDir(cacheDir, file)) {
						throw new IOException("image path outside cache directory: " + request.url);
					}
					// An existing non-empty file counts as downloaded, so later loads of the same
					// URL read from disk.
					if(!file.exists() || file.length() == 0) {
						file.getParentFile().mkdirs();
						file.deleteOnExit();
						file.createNewFile();
						
						is = fileLoader.get(request.url).getContent();
						
						OutputStream os = new FileOutputStream(file);
						try {
							try {
								byte[] buffer = new byte[10240];
								for (int len = -1; (len = is.read(buffer)) != -1;) {
									os.write(buffer, 0, len);
								}
								os.flush();
							} finally {
								os.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// a partial file is not kept, as a non-empty one would count as downloaded
							file.delete();
						}
						Log.i(TAG, "load from url: " + request.url);
					} 
					
					// With a context the requested size is honoured; without one the whole image
					// is decoded and a null result is not cached.
					if(CollectionUtils.isNotEmpty(context)) {
						cache.put(request.url, new SoftReference<Bitmap>(
								decodeBitmap(file.getPath(), request)));
					} else {
						Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
						if (CollectionUtils.isNotEmpty(bitmap)) {
							cache.put(request.url, new SoftReference<Bitmap>(bitmap));
						}
					}
				}
			} catch (ApiException e) {
				request.success = false;
				Log.i(TAG, "error occured while loading from: " + request.url);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "error occured while loading from2: " + request.url);
			} finally {
				// The download stream is closed whether the copy succeeded or failed.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			
		}
		// Posted on a hit, a success or a failure alike, so deliver runs once for each request.
		Message msg = handler.obtainMessage();
		msg.obj = request;
		handler.sendMessage(msg);
	}
	
	/**
	 * The trailing separator stops a sibling from matching, e.g. "/data/cache2/x" does not start
	 * with "/data/cache/".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * A bounds-only pass reads the size, then the scale is chosen. For example, 800x600 with a
	 * 200x200 request gives widthScale 4, so inSampleSize is 4, which Android may round down to a
	 * power of two.
	 */
	private Bitmap decodeBitmap(String path, LoadRequest request) {
		Bitmap bitmap = null;
		// 计算缩放比   
		if(request.width > 0 && request.height > 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options(); 
			opts.inJustDecodeBounds = true; 
            BitmapFactory.decodeFile(path, opts); 
            int bitmapWidth = opts.outWidth;   
            int bitmapHeight   =   opts.outHeight;   
            int widthScale   =   bitmapWidth   /   request.width;   
            int heightScale   =   bitmapHeight   /   request.height;   
  
            // An image already within both limits is decoded at full size; otherwise the longer
            // side picks the scale.
            if(bitmapWidth   <=   request.width   &&   bitmapHeight   <=   request.height){   
                 opts.inSampleSize   =   1;   
            }else if(bitmapWidth   >   bitmapHeight){   
         	   //如果图片宽度大于高度，那么使用宽度进行计算
         	   opts.inSampleSize   =   widthScale;   
            }else{   
         	   //否则使用高度进行计算
         	   opts.inSampleSize   =   heightScale;
            }
            
            //生成合适缩放大小的Bitmap并返回   
            opts.inJustDecodeBounds = false;  
            bitmap = BitmapFactory.decodeFile(path, opts);
		} else {
			bitmap = BitmapFactory.decodeFile(path);
		}
		return bitmap;
	}
	
	static class LoaderHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			LoadRequest request = (LoadRequest) msg.obj;
			request.deliver();
		}
	}

	/**
	 * width and height stay -1 for requests from displayImage without a size, so they are decoded
	 * unscaled.
	 */
	class LoadRequest {
		
		int width = -1, height = -1;
		
		@SuppressWarnings("rawtypes")
		private LoadRequest(String url, SoftReference ref, Integer placeholder) {
			this.url = url;
			this.ref = ref;
			this.placeholder = placeholder;
			this.success = true;
		}
		
		@SuppressWarnings("rawtypes")
		private LoadRequest(String url, SoftReference ref, Integer placeholder, int width, int height) {
			this.url = url;
			this.ref = ref;
			this.placeholder = placeholder;
			this.success = true;
			this.width = width;
			this.height = height;
		}

		String url;
		SoftReference ref;
		Integer placeholder;
		Boolean success;

		/**
		 * Runs on LoaderHandler's thread; a cleared reference means nothing is done, and a missing
		 * bitmap puts the placeholder back.
		 */
		public void deliver() {
			if (CollectionUtils.isNotEmpty(ref.get())) {
				Bitmap bitmap = cache.containsKey(url) ? cache.get(url).get() : null;
				if (CollectionUtils.isNotEmpty(bitmap)) {
					
					if(ref.get() instanceof ImageView) {
						((ImageView)ref.get()).setImageBitmap(bitmap);
					} else if(ref.get() instanceof BitmapCallback) {
						((BitmapCallback)ref.get()).onBitmapLoaded(bitmap);
					}
				} else {
					if(ref.get() instanceof ImageView) {
						((ImageView)ref.get()).setImageResource(placeholder);
					} else if(ref.get() instanceof BitmapCallback) {
						((BitmapCallback)ref.get()).onImageResource(placeholder);
					}
				}
			}
		}
	}

	/**
	 * onImageResource receives the placeholder both before loading and when no bitmap is
	 * available; onBitmapLoaded receives the cached bitmap.
	 */
	public interface BitmapCallback {
		public void onBitmapLoaded(Bitmap bitmap);
		public void onImageResource(Integer resId);
	}

}

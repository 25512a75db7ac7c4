/*
 * Loads images for views or ImageTarget objects, with a memory cache of soft references keyed by
 * URL. display and displaySized show a cached bitmap at once. On a miss they show the default
 * resource and queue a LoadTask for the worker thread. That thread downloads into the cache
 * directory, or reads a local file, then decodes and caches the bitmap. It sends the task to
 * uiHandler, whose apply sets the image on the handler's thread or queues the task again.
 * workerRunnable is both the worker and the lock that keeps enqueue and the worker's shutdown in
 * step.
 */
package com.velridex.android.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.http.ApiClient;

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
	 * The values are soft references, so an entry can stay while its bitmap is gone; every reader
	 * checks get() for null.
	 */
	private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private ApiClient client;
	private Context context;
	Runnable workerRunnable;
	// Whether a worker thread runs: it ends once the queue is empty, and enqueue starts another.
	boolean working;
	List<LoadTask> queue = Collections.synchronizedList(new ArrayList<LoadTask>());
	/**
	 * Static, so every loader shares it, and each new loader replaces it with a handler on its own
	 * constructing thread.
	 */
	private static MessageHandler uiHandler;

	static class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			((LoadTask) msg.obj).apply();
		}
	}

	public ImageLoader(ApiClient client) {
		initialize(client);
	}

	public ImageLoader(ApiClient client, Context context) {
		this.context = context;
		initialize(client);
	}

	/**
	 * The Handler takes the calling thread's Looper, so loaders should be built on the UI thread;
	 * the first worker finds an empty queue and ends.
	 */
	private void initialize(ApiClient client) {
		this.client = client;
		workerRunnable = new ImageLoadWorker(this);
		uiHandler = new MessageHandler();
		working = true;
		new Thread(workerRunnable).start();
	}

	/**
	 * A target that is neither an ImageView nor an ImageTarget gets nothing, but the load is still
	 * queued.
	 */
	public void display(SoftReference<?> target, String imageUrl, Integer defaultResId) {
		if (cache.containsKey(imageUrl)
				&& CollectionUtils.isNotNull(cache.get(imageUrl).get())) {
			Bitmap bitmap = cache.get(imageUrl).get();
			if(target.get() instanceof ImageView){
				((ImageView)target.get()).setImageBitmap(bitmap);
			}
			else if(target.get() instanceof ImageTarget){
				((ImageTarget)target.get()).setBitmap(bitmap);
			}
			Log.i(TAG, "load from cach.");
		} else {
			if(target.get() instanceof ImageView){
				((ImageView)target.get()).setImageResource(defaultResId);
			}
			else if(target.get() instanceof ImageTarget){
				((ImageTarget)target.get()).setResource(defaultResId);
			}
			enqueue(target, imageUrl, defaultResId);
		}
	}
	
	/**
	 * The cache is keyed by URL alone, so a bitmap decoded at one size is reused by later calls
	 * for any size.
	 */
	public void displaySized(SoftReference<?> target, String imageUrl, Integer defaultResId, int reqWidth, int reqHeight) {
		if (cache.containsKey(imageUrl)
				&& CollectionUtils.isNotNull(cache.get(imageUrl).get())) {
			Bitmap bitmap = cache.get(imageUrl).get();
			if(target.get() instanceof ImageView){
				((ImageView)target.get()).setImageBitmap(bitmap);
			}
			else if(target.get() instanceof ImageTarget){
				((ImageTarget)target.get()).setBitmap(bitmap);
			}
			Log.i(TAG, "load from cach.");
		} else {
			if(target.get() instanceof ImageView){
				((ImageView)target.get()).setImageResource(defaultResId);
			}
			else if(target.get() instanceof ImageTarget){
				((ImageTarget)target.get()).setResource(defaultResId);
			}
			enqueueSized(target, imageUrl, defaultResId, reqWidth, reqHeight);
		}
	}

	/**
	 * Adding and checking working under the same lock the worker uses to stop means a new task
	 * never sits with no thread running.
	 */
	private void enqueue(SoftReference<?> target, String imageUrl, Integer defaultResId) {
		synchronized (workerRunnable) {
			queue.add(new LoadTask(imageUrl, target, defaultResId));
			if (!working) {
				working = true;
				new Thread(workerRunnable).start();
			}
		}
	}
	
	private void enqueueSized(SoftReference<?> target, String imageUrl, Integer defaultResId, int reqWidth, int reqHeight) {
		synchronized (workerRunnable) {
			queue.add(new LoadTask(imageUrl, target, defaultResId, reqWidth, reqHeight));
			if (!working) {
				working = true;
				new Thread(workerRunnable).start();
			}
		}
	}

	void loadFromLocal(LoadTask task) {
		// A task that was decoded is applied once: if that failed, its default image stays.
		task.retry = false;
		// Without a context nothing is decoded and no message is sent, so the target keeps its
		// default image.
		if (CollectionUtils.isNotNull(this.context)) {
			File file = new File(task.url);
			if (file.exists() && file.isFile()) {
				this.cache.put(task.url,
						new SoftReference<Bitmap>(decodeBitmap(task.url, task)));
				Message msg = uiHandler.obtainMessage();
				msg.obj = task;
				uiHandler.sendMessage(msg);
			} else if(CollectionUtils.isNotNull(task.resId) && task.resId > 0){				
				this.cache.put(
						task.url,
						new SoftReference<Bitmap>(BitmapFactory
								.decodeResource(this.context.getResources(),
										task.resId)));
				Message msg = uiHandler.obtainMessage();
				msg.obj = task;
				uiHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * A message is always sent at the end, even on a cache hit or a failure, so every task reaches
	 * apply.
	 */
	final void loadFromUrl(LoadTask task) {
		if (this.cache.containsKey(task.url)
				&& !CollectionUtils.isNull(this.cache.get(task.url).get())) {
			Log.i(TAG, "already have.");
		} else {
			// A task that was loaded is applied once: if that failed, its default image stays.
			task.retry = false;
			InputStream inputStream = null;
			try {
				// Locking on the client makes all loaders that share it download and decode one
				// image at a time.
				synchronized (this.client) {
					// The URL path below the host becomes the file path in the cache directory
					String filePath = task.url.replace("http://", "")
							.replace("https://", "");
					if (filePath.indexOf("/") > -1) {
						filePath = filePath.substring(filePath.indexOf("/"));
					}
					// Without a context, the temporary directory (Android points it at the app's cache).
					File cacheDir = CollectionUtils.isNotNull(this.context) ? this.context.getCacheDir()
							: new File(System.getProperty("java.io.tmpdir"));
					File file = new File(cacheDir, filePath);
					if (!isWithinDirectory(cacheDir, file)) {
						throw new IllegalArgumentException(
								"image path outside cache directory: " + task.url);
					}
					// A non-empty file already on disk counts as downloaded and is decoded without
					// a request.
					if (!file.exists() || file.length() == 0) {
						file.getParentFile().mkdirs();
						file.deleteOnExit();
						file.createNewFile();
						inputStream = this.client.get(task.url).getContent();
						OutputStream out = new FileOutputStream(file);
						try {
							try {
								final byte[] bytes = new byte[1024 * 10];
								int count = 0;
								while ((count = inputStream.read(bytes)) != -1) {
									out.write(bytes, 0, count);
								}
								out.flush();
							} finally {
								out.close();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							// a partial file is not kept, as a non-empty one would count as downloaded
							file.delete();
						}
						Log.i(TAG, "load from url: " + task.url);
					}
					if (CollectionUtils.isNotNull(this.context)) {						
						this.cache.put(
								task.url,
								new SoftReference<Bitmap>(decodeBitmap(file.getPath(), task)));
					} else {
						Bitmap bitmap = BitmapFactory.decodeFile(file
								.getPath());
						if (CollectionUtils.isNotNull(bitmap)) {
							this.cache.put(task.url, new SoftReference<Bitmap>(
									bitmap));
						}
					}
				}
			} catch (ApiException e) {
				// retry is already false from the start of this branch, so apply will not queue
				// this task again.
				task.retry = false;
				Log.i(TAG, "error occured while loading from: " + task.url);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				task.retry = false;
				e.printStackTrace();
				Log.i(TAG, "error occured while loading from2: " + task.url);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		// Hands the task to the handler's thread, where apply reads the cache again.
		Message msg = uiHandler.obtainMessage();
		msg.obj = task;
		uiHandler.sendMessage(msg);
	}
	
	private static boolean isWithinDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as "/cache2/x" from matching the directory
		// "/cache".
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	private Bitmap decodeBitmap(String path, LoadTask task) {
		File file = new File(path);
		Bitmap bitmap = null;
		if(file.exists() && file.isFile()){
			// Both sizes must be positive; the -1 defaults from the unsized constructor take the
			// full-size path.
			if(task.reqWidth > 0 && task.reqHeight > 0){
				BitmapFactory.Options options = new BitmapFactory.Options();
		        // First pass reads only the dimensions, without allocating pixels.
		        options.inJustDecodeBounds = true;
		        BitmapFactory.decodeFile(path, options);
		        
		        // Raw height and width of image
		        final int width = options.outWidth;
		        final int height = options.outHeight;
		        
		        // Calculate inSampleSize		        
		        if (width <= task.reqWidth && height <= task.reqHeight) {
		        	options.inSampleSize = 1;
		        } else {
			        // Scales by the longer side; e.g. 1000x600 for a 200x200 request gives
			        // 1000/200 = 5.
			        if(width > height){
			        	options.inSampleSize = width / task.reqWidth;
			        }else{
			        	options.inSampleSize = height / task.reqHeight;
			        }
		        }
		        
		        // Decode bitmap with inSampleSize set
		        options.inJustDecodeBounds = false;
		        return BitmapFactory.decodeFile(path, options);
			}
			else{
				bitmap = BitmapFactory.decodeFile(path);
			}
		}
		else{
			// A missing file falls back to the default resource, which needs a non-null context.
			bitmap = BitmapFactory.decodeResource(this.context.getResources(), task.resId);
		}
		return bitmap;
	}

	/**
	 * Not static, so apply can reach the loader's cache and its enqueue methods.
	 */
	class LoadTask {
		String url;
		SoftReference<?> target;
		Integer resId;
		Boolean retry;
		int reqWidth = -1;
		int reqHeight = -1;

		private LoadTask(String url, SoftReference<?> target, Integer resId) {
			this.url = url;
			this.target = target;
			this.resId = resId;
			this.retry = true;
		}
		
		private LoadTask(String url, SoftReference<?> target, Integer resId, int reqWidth, int reqHeight) {
			this.url = url;
			this.target = target;
			this.resId = resId;
			this.retry = true;
			this.reqWidth = reqWidth;
			this.reqHeight = reqHeight;
		}

		/**
		 * Does nothing once the target has been collected; otherwise it shows the cached bitmap,
		 * or the default with an optional retry.
		 */
		public void apply() {
			if (CollectionUtils.isNotNull(target.get())) {
				if (cache.containsKey(url)
						&& CollectionUtils.isNotNull(cache.get(url).get())) {
					if(target.get() instanceof ImageView){
						((ImageView) target.get()).setImageBitmap(cache.get(url).get());
					}
					else if(target.get() instanceof ImageTarget){
						((ImageTarget) target.get()).setBitmap(cache.get(url).get());
					}
				}
				else{
					if(target.get() instanceof ImageView){
						((ImageView) target.get()).setImageResource(resId);
					}
					else if(target.get() instanceof ImageTarget){
						((ImageTarget) target.get()).setResource(resId);
					}
					
					// retry is still true only when loadFromUrl found the bitmap cached and the
					// soft reference was cleared before apply ran; the task is then queued once
					// more.
					if (this.retry){
						if(this.reqWidth > 0 && this.reqHeight > 0){
							enqueueSized(this.target, this.url, this.resId, this.reqWidth, this.reqHeight);
						}
						else{
							enqueue(this.target, this.url, this.resId);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Lets non-view targets receive either the loaded bitmap or the default resource id.
	 */
	public interface ImageTarget{
		void setResource(Integer resId);
		void setBitmap(Bitmap bitmap);
	}
}

/*
 * Static pass-through to the image loader singleton; displayImage throws IllegalStateException if
 * the loader was never initialised, and the listener gets the load events.
 */
package cn.cq.besttone.app.hskp.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** Shows an image from a URL in a view, through the image loader the application set up. */
public class AdImageLoader {

	public static void displayImage(String url, ImageView view, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, view, listener);
	}
}

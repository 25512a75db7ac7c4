/*
 * Opens the asset through the context's AssetManager, decodes it with BitmapFactory in the
 * requested config, and always closes the stream.
 */
package cn.cq.besttone.library.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Bitmaps from the app's assets. */
public class DrawableUtil {

	/** The bitmap of an asset, decoded in that config; null when it cannot be read. */
	public static Bitmap getAssetsBitmap(Context context, String path, Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		try {
			InputStream in = context.getAssets().open(path);
			try {
				// decodeStream returns null for data it cannot decode, so null can mean a missing
				// asset or an undecodable one.
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				// The finally closes the stream even when decoding throws. If closing throws, the
				// catch below returns null even though the bitmap was decoded.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}

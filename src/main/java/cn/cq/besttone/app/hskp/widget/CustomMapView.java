/*
 * Extends the Baidu MapView with a GestureDetector that sees every touch first. A single tap is
 * turned into a map point through the map's projection and passed to the listener, if one is set.
 */
package cn.cq.besttone.app.hskp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/** The map of MapLocActivity: tells a listener the point of a single tap. */
public class CustomMapView extends MapView {

	/** Told the map point of a tap. */
	public interface MapTapListener {
		void onMapTap(GeoPoint point);
	}

	private MapTapListener tapListener;
	private final GestureDetector detector;

	public CustomMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true makes the detector report the down event as handled, so this view
				// keeps receiving the rest of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (tapListener != null) {
					// The touch coordinates are cut to whole pixels before the conversion.
					tapListener.onMapTap(getProjection().fromPixels((int) e.getX(), (int) e.getY()));
				}
				return true;
			}
		});
	}

	public void setMapTapListener(MapTapListener listener) {
		tapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An event the detector reports as handled never reaches MapView's own handling, because
		// || stops at the first true.
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}

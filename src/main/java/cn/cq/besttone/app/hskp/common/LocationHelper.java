/*
 * Registers a listener with a location client and, for each location it reports, shows a text
 * summary as a long Toast and writes it to the log.
 */
package cn.cq.besttone.app.hskp.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class LocationHelper {
	
	private Context context;

	public LocationHelper(Context context) {
		this.context = context;
		locationClient = new LocationClient(context);
		locationClient.a("YOUR_BAIDU_LOCATION_KEY");
		locationClient.b(listener);// 注册监听函数
		Log.d(TAG, "... Application onCreate... pid=" + android.os.Process.myPid());
	}
	public static String TAG = "LocTestDemo";
	public LocationClient locationClient = null;
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor registers it.
	 */
	public LocationListener listener = new LocationListener();

	public class LocationListener implements BDLocationListener {
		@Override
		public void a(BDLocation location) {
			if (location == null)
				return;
			// Each label is followed by the value of one location accessor; 256 is only the
			// starting capacity.
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.c());
			sb.append("\nerror code : ");
			sb.append(location.m());
			sb.append("\nlatitude : ");
			sb.append(location.d());
			sb.append("\nlontitude : ");
			sb.append(location.e());
			sb.append("\nradius : ");
			sb.append(location.h());
			// Extra lines are added only when m() matches the GPS or the network type constant;
			// other types get neither.
			if (location.m() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.g());
				sb.append("\nsatellite : ");
				sb.append(location.n());
			} else if (location.m() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.t());
			}
			
			sb.append("\nsdk version : ");
			sb.append(locationClient.h());
			sb.append("\nisCellChangeFlag : ");
			sb.append(location.b());
			Toast.makeText(context, sb, Toast.LENGTH_LONG).show();
			Log.i(TAG, sb.toString());
		}

		@Override
		public void b(BDLocation location) {
		}

	}
}

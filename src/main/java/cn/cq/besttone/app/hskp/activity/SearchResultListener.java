/*
 * Handles both geocode kinds started by the map screen. An address search result moves the map and
 * starts a reverse geocode of that point. A reverse geocode result shows the address and opens a
 * dialog whose confirm button returns it to the caller and finishes the activity.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearchListener;

/**
 * Geocoding results of MapLocActivity. A searched address moves the map there and is looked up
 * again by its point; the address of a point is shown and offered: confirming returns it (result
 * 20: address after its city and district, lat and lng in degrees x 1E6, city, district).
 */
class SearchResultListener implements MKSearchListener {
	private final MapLocActivity activity;

	SearchResultListener(MapLocActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetAddrResult(final MKAddrInfo info, int error) {
		// A nonzero error or a null info shows the not-found toast and opens no dialog.
		if (error != 0 || info == null) {
			Toast.makeText(activity, "没有找到该地址", Toast.LENGTH_SHORT).show();
			return;
		}
		// A forward result leads to a second callback of the reverse kind, which shows the dialog.
		if (info.type == MKAddrInfo.MK_GEOCODE) {
			activity.mapController.animateTo(info.geoPt);
			activity.searchService.reverseGeocode(info.geoPt);
			return;
		}
		// The latest address result and dialog builder are kept on the activity.
		activity.addrInfo = info;
		activity.addressText.setText(info.strAddr);
		activity.dialogBuilder = new AlertDialog.Builder(activity).setTitle("使用该地址？").setMessage(info.strAddr)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// the callers put city + district before the returned address
						String city = info.addressComponents.city, district = info.addressComponents.district;
						// Example: with city "C", district "D" and strAddr "CDRoad 1", the
						// returned address is "Road 1". An address without that prefix is returned
						// whole.
						String address = info.strAddr.startsWith(city + district)
								? info.strAddr.substring((city + district).length()) : info.strAddr;
						Intent data = new Intent();
						data.putExtra("address", address);
						// Coordinates are returned as integer degrees times 1E6.
						data.putExtra("lat", info.geoPt.getLatitudeE6());
						data.putExtra("lng", info.geoPt.getLongitudeE6());
						data.putExtra("city", info.addressComponents.city);
						data.putExtra("district", info.addressComponents.district);
						activity.setResult(20, data);
						activity.finish();
					}
				});
		activity.dialogBuilder.show();
	}
}

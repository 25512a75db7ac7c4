/*
 * Shows a Baidu map screen that locates the user and offers a map search box in the action bar.
 * onCreate runs a fixed order: initMap creates the map manager, initViews builds the widgets,
 * location client, options and search service, configureLocation fills the options and registers
 * the listener, and bindListeners wires query and map-tap handling; then the location client is
 * started. onPause and onResume pause and restart the map view and manager. onDestroy unregisters
 * the listener, stops the client and timer, and destroys the map view and then the manager.
 */
package cn.cq.besttone.app.hskp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.widget.CustomMapView;
import cn.cq.besttone.library.core.util.LogUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearch;

import java.util.Timer;

/**
 * 地图定位界面
 */
public class MapLocActivity extends BaseActivity {
	/**
	 * Created in initMap and stays null if the BMapManager constructor throws, which is why
	 * onPause, onResume and onDestroy check it before use.
	 */
	private BMapManager mapManager = null;
	CustomMapView mapView = null;
	Context context = null;
	LocationClient locClient = null;
	/**
	 * Built at field initialisation with this activity, registered in configureLocation, and
	 * unregistered and cleared in onDestroy.
	 */
	private BDLocationListener locListener = new LocationListenerImpl(this);
	MKSearch searchService;
	TextView addressText;
	MKAddrInfo addrInfo;
	MapController mapController;
	private SearchView searchView;
	private LocationClientOption locOption;
	SearchStateListener mapStateListener;
	Timer timer;
	Handler handler;
	// 对话框
	AlertDialog.Builder dialogBuilder;
	String city = "重庆";
	boolean initPending = true;

	/**
	 * 初始化地图
	 */
	private void initMap() {
		initPending = false;
		// 初始化mapManager
		try {
			// The manager has to exist before initViews runs, because MKSearch.init there is
			// handed this manager.
			mapManager = new BMapManager(getApplication());
			mapManager.init("YOUR_BAIDU_MAP_KEY", null);
		} catch (Exception e) {
			e.printStackTrace();
			// context 此时尚未赋值，使用当前 Activity
			Toast.makeText(this,
					"暂时无法使用地图功能，请您手动设置地址", Toast.LENGTH_LONG).show();
			LogUtil.e("MapLocActivity", "初始化百度地图错误:" + e.getMessage());
			// On any failure a long toast asks the user to set the address by hand, the error is
			// logged and the activity is asked to finish.
			finish();
		}
	}

	/**
	 * 设置定位
	 */
	private void configureLocation() {
		// 配置位置信息
		mapView.setBuiltInZoomControls(true);
		// GPS on, full address data, bd09ll coordinates, a scan span of 5 * 1000 = 5000 ms, cache
		// disabled, and up to 5 POIs within 1000 with extra info; locOption, locClient and
		// mapController all come from initViews, so this method must run after it.
		locOption.setOpenGps(true);
		locOption.setAddrType("all");
		locOption.setCoorType("bd09ll");
		locOption.setScanSpan(5 * 1000);
		locOption.disableCache(true);
		locOption.setPoiNumber(5);
		locOption.setPoiDistance(1000);
		locOption.setPoiExtraInfo(true);
		// Options are applied and the listener registered before onCreate calls start on the
		// client.
		locClient.setLocOption(locOption);
		// 注册位置监听器
		locClient.registerLocationListener(locListener);
		// Zoom level 18 is set on the controller obtained from the map view in initViews.
		mapController.setZoom(18);
		mapController.enableClick(true);
	}

	/**
	 * 初始化各种控件
	 */
	@SuppressLint("HandlerLeak")
	private void initViews() {
		mapView = (CustomMapView) findViewById(R.id.loc_map);
		addressText = (TextView) findViewById(R.id.loc_address);
		// 初始化搜索框
		searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView
				.setQueryHint(Html
						.fromHtml("<font color='#FFFFFF'>"
								+ getResources().getString(
										R.string.search_hint) + "</font> "));
		searchView.setSubmitButtonEnabled(true);
		locClient = new LocationClient(getApplicationContext());
		mapController = mapView.getController();
		locOption = new LocationClientOption();
		searchService = new MKSearch();
		// Binds the search service to the manager from initMap, with results delivered to a
		// SearchResultListener for this activity.
		searchService.init(mapManager, new SearchResultListener(this));
		handler = new HandlerImpl(this);
	}

	private void bindListeners() {
		// Cancelled in onDestroy.
		timer = new Timer();
		searchView.setOnQueryTextListener(new QueryTextListener(this));
		mapView.setMapTapListener(new MapTapListener(this));
	}

	@Override
	protected void setupActionBar() {
		super.setupActionBar();
		actionBar
				.setSplitBackgroundDrawable(getResources().getDrawable(
						R.drawable.ab_solid_darkred));
		actionBar.setTitle(R.string.title_loc);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initMap comes before setContentView and initViews so the manager exists when
		// MKSearch.init receives it.
		initMap();
		setContentView(R.layout.activity_map_loc);
		context = this;
		initViews();
		configureLocation();
		bindListeners();
		//执行定位
		locClient.start();
		// requestLocation is only issued when the client reports itself started after the start
		// call; otherwise the state is only logged.
		if (locClient != null && locClient.isStarted()) {
			locClient.requestLocation();
		} else {
			LogUtil.d("MapLocActivity", "locClient is null or not started");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Three items are added in order: refresh, search (using the SearchView built in initViews
		// as its action view) and locate; each shows in the bar with text when there is room.
		menu.add(R.string.action_refresh)
				.setIcon(R.drawable.ic_menu_refresh)
				.setOnMenuItemClickListener(new RefreshMenuItemListener(this))
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM |
						MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		menu.add(R.string.search_title).setIcon(R.drawable.ic_search)
				.setActionView(searchView).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM |
						MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(R.string.action_locate)
				.setIcon(R.drawable.ic_menu_mylocation)
				.setOnMenuItemClickListener(new LocateMenuItemListener(this))
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM |
						MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	protected void onDestroy() {
		// Unregister before dropping the reference, so the client keeps no listener pointing at a
		// destroyed activity; the client started in onCreate is stopped with it.
		locClient.unRegisterLocationListener(locListener);
		locListener = null;
		locClient.stop();
		timer.cancel();
		// The map view is destroyed before the map manager, and the manager reference is cleared
		// afterwards.
		mapView.destroy();
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}
		super.onDestroy();
	}

	protected void onPause() {
		// The map view is paused before the manager is stopped; onResume mirrors this, and both
		// skip the manager when initMap left it null.
		mapView.onPause();
		if (mapManager != null) {
			mapManager.stop();
		}
		super.onPause();
	}

	protected void onResume() {
		mapView.onResume();
		if (mapManager != null) {
			mapManager.start();
		}
		super.onResume();
	}
}

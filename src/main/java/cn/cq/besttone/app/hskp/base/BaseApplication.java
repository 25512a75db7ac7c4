package cn.cq.besttone.app.hskp.base;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.cq.besttone.app.hskp.config.AppConfig;
import cn.cq.besttone.app.hskp.data.push.handler.DataManager;
import cn.cq.besttone.app.hskp.database.DatabaseHelper;
import cn.cq.besttone.app.hskp.service.CoreService;
import cn.cq.besttone.library.core.helper.NetworkHelper;
import cn.cq.besttone.library.core.util.LogUtil;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.update.UmengUpdateAgent;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.YXAPIFactory;

import java.io.File;

/**
 * 加载一些第三方库资源
 */
public class BaseApplication extends Application {

	/**
	 * Set in onCreate before any lazy getter runs. The getters pass getInstance() to their
	 * helpers, so calling them earlier passes null as the context.
	 */
	private static BaseApplication instance;

	private static DatabaseHelper database;
	private static NetworkHelper networkHelper;
	private static AppConfig appConfig;
	private static LocationClient locationClient;

	private static DataManager dataManager;
	public static IYXAPI yixinApi;

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * Creates and opens the database only on the first call. Later calls return the same helper
	 * until finalize clears it.
	 */
	public static DatabaseHelper getDatabase() {
		if (database == null) {
			database = DatabaseHelper.getDefault(getInstance());
			database.open();
		}

		return database;
	}

	public static NetworkHelper getNetworkHelper() {
		if (networkHelper == null) {
			networkHelper = NetworkHelper.getDefault(getInstance());
		}

		return networkHelper;
	}

	public static AppConfig getAppConfig() {
		if (appConfig == null) {
			appConfig = AppConfig.getDefault();
		}

		return appConfig;
	}

	public static DataManager getDataManager() {
		if (dataManager == null) {
			dataManager = new DataManager(getInstance());
		}

		return dataManager;
	}

	/**
	 * After a password login has stored the user and addresses (UserDao, AddressDao): makes that
	 * user the logged-in one of both versions and drops the data cached for the previous one.
	 */
	public void onLoginSuccess() {
		getAppConfig().loadUser();
		getAppConfig().loadAddresses();
		getDataManager().clear();
	}

	private static void initImageLoader() {
		// Hidden directory (leading dot) on external storage that holds the image disk cache.
		File cacheDir = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/.cn.cq.besttone.app.hskp");
		if (!cacheDir.exists() || !cacheDir.isDirectory()) {
			cacheDir.mkdir();
		}

		// Disk-cached images are limited to 720x1280 and stored as JPEG at quality 75. LIFO loads
		// the most recently requested image first, on 3 threads. (The image loader takes no limit of
		// 50 files for a disk cache it is given, so the cache is unlimited.)
		UnlimitedDiskCache diskCache = new UnlimitedDiskCache(cacheDir);
		diskCache.setCompressFormat(Bitmap.CompressFormat.JPEG);
		diskCache.setCompressQuality(75);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getInstance())
				.diskCache(diskCache)
				.diskCacheExtraOptions(720, 1280, null)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).threadPoolSize(3)
				.memoryCache(new WeakMemoryCache()).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The API object is created once, but registerApp runs on every call.
	 */
	private static void initYixinApi() {
		if (yixinApi == null) {
			yixinApi = YXAPIFactory.createYXAPI(instance, "YIXIN_APP_ID_PLACEHOLDER");
		}
		yixinApi.registerApp();
	}

	private static void initUmengUpdate() {
		if (getInstance() != null) {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
		}
	}

	/**
	 * Closes the database if it is open and stops location if it is started. It then nulls every
	 * static, so the lazy getters rebuild them on the next call. An application object that is no
	 * longer the instance (a later one was created in this process) leaves the statics alone.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (instance != this) {
			super.finalize();
			return;
		}
		if (database != null && database.isOpen()) {
			database.close();
		}
		database = null;

		networkHelper = null;

		appConfig = null;

		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
		locationClient = null;

		dataManager = null;

		instance = null;

		super.finalize();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		LogUtil.setLevel(LogUtil.ASSERT);

		// Must come before the init calls below, since getDatabase, initImageLoader and
		// initYixinApi all read the instance.
		instance = this;
		// A new application object (tests make one after another in one process) starts without
		// the helpers an earlier one made for its own context, as finalize would leave it.
		if (database != null && database.isOpen()) {
			database.close();
		}
		database = null;
		networkHelper = null;
		appConfig = null;
		dataManager = null;

		// 初始化数据库
		getDatabase();
		// 初始化ImageLoader
		initImageLoader();
		// 设置推送调试模式

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		initUmengUpdate();
		// 初始化易信API
		initYixinApi();
		// Started last, after every library above is initialised.
		startService(new Intent(instance, CoreService.class));

	}
}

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
import com.image.loader.cache.disk.impl.DirectoryDiskCache;
import com.image.loader.cache.disk.naming.CacheFileNameGenerator;
import com.image.loader.cache.memory.impl.DefaultMemoryCache;
import com.image.loader.core.ImageLoader;
import com.image.loader.core.ImageLoaderConfiguration;
import com.image.loader.core.ImageLoaderConfigurationBuilder;
import com.image.loader.core.option.ProcessingOrder;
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

	private static void initImageLoader() {
		// Hidden directory (leading dot) on external storage that holds the image disk cache.
		File cacheDir = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/.cn.cq.besttone.app.hskp");
		if (!cacheDir.exists() || !cacheDir.isDirectory()) {
			cacheDir.mkdir();
		}

		// Disk-cached images are limited to 720x1280 and stored as JPEG at quality 75. LIFO loads
		// the most recently requested image first, on 3 threads.
		ImageLoaderConfiguration config = new ImageLoaderConfigurationBuilder(
				getInstance())
				.diskCache(new DirectoryDiskCache(cacheDir))
				.diskCacheExtraOptions(720, 1280, Bitmap.CompressFormat.JPEG,
						75)
				.denyCacheImageMultipleSizesInMemory()
				.cacheLimit(50)
				.diskCacheFileNameGenerator(new CacheFileNameGenerator())
				.tasksProcessingOrder(ProcessingOrder.LIFO).threadPoolSize(3)
				.memoryCache(new DefaultMemoryCache()).build();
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
	 * static, so the lazy getters rebuild them on the next call.
	 */
	@Override
	protected void finalize() throws Throwable {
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

		LogUtil.setLevel(7);

		// Must come before the init calls below, since getDatabase, initImageLoader and
		// initYixinApi all read the instance.
		instance = this;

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

/*
 * Overrides only the two lifecycle hooks a started service needs.
 */
package cn.cq.besttone.app.hskp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service, started once the application is set up. It keeps the process
 * alive for push messages; it does no work of its own and binds nothing.
 */
public class CoreService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after its process is killed,
		// passing a null intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null, so no client can bind.
		return null;
	}
}

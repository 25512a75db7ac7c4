// Stand-in for the Umeng update SDK (not served by any registry): asks the app's stand-in server.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A check POSTs version=&lt;the app's versionCode&gt; to the server's /public/checkversion (origin
 * from the system property hskp.server, read at each check) on a background thread, then tells the
 * listener set at that moment, on the main thread: {@link UpdateStatus#Yes} with the offered
 * version when its versionCode is greater than the app's, {@link UpdateStatus#No} otherwise,
 * {@link UpdateStatus#Timeout} when the request fails or the reply is not a success.
 * The only-Wi-Fi flag is kept but blocks nothing.
 */
public final class UmengUpdateAgent {
    private static final int TIMEOUT_MS = 10000;

    private static volatile UmengUpdateListener listener;
    private static volatile boolean onlyWifi;
    /**
     * False until set, so without setUpdateAutoPopup(true) a found update only reaches the
     * listener; the Umeng agent shows its update dialog by default.
     */
    private static volatile boolean autoPopup;
    private static volatile Context preparedContext;

    private UmengUpdateAgent() {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void setUpdateOnlyWifi(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    /** When on, a found update also opens {@link #showUpdateDialog} by itself. */
    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    /** Keeps the context for the check {@link #b(Context)} then starts; asks nothing itself. */
    public static void c(Context context) {
        preparedContext = context != null ? context.getApplicationContext() : null;
    }

    /** Starts a check (the name MoreFragment calls). */
    public static void b(Context context) {
        update(context != null ? context : preparedContext);
    }

    /** Shows the update dialog (the name MoreFragment's listeners call). */
    public static void a(Context context, UpdateResponse response) {
        showUpdateDialog(context, response);
    }

    /** Starts a check of the server's latest version. */
    public static void update(final Context context) {
        final int current = appVersionCode(context);
        final String origin = System.getProperty("hskp.server", "http://203.0.113.6");
        final Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateResponse offered = null;
                int status;
                try {
                    offered = ask(origin, current);
                    status = offered.versionCode > current ? UpdateStatus.Yes : UpdateStatus.No;
                } catch (Exception e) {
                    status = UpdateStatus.Timeout;
                }
                final int result = status;
                final UpdateResponse response = status == UpdateStatus.Yes ? offered : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        report(context, result, response);
                    }
                });
            }
        }, "umeng-update-check");
        worker.setDaemon(true);
        worker.start();
    }

    /** A plain dialog with the offered version; confirming opens its download URL when it has one. */
    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        if (context == null || response == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.versionName)
                .setMessage(response.description)
                .setCancelable(!response.force)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    // Confirming only hands the URL to whichever app views it, and does nothing
                    // when the URL is missing or empty, whereas the Umeng agent downloads the
                    // package itself and shows its progress in a notification.
                    if (response.url != null && !response.url.isEmpty()) {
                        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(response.url));
                        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(view);
                    }
                });
        if (!response.force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.create().show();
    }

    private static void report(Context context, int status, UpdateResponse response) {
        UmengUpdateListener current = listener;
        if (current != null) {
            current.onUpdateReturned(status, response);
        }
        if (autoPopup && status == UpdateStatus.Yes) {
            showUpdateDialog(context, response);
        }
    }

    private static int appVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return 0;
        }
    }

    private static UpdateResponse ask(String origin, int current) throws IOException, org.json.JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(origin + "/public/checkversion").openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] body = ("version=" + URLEncoder.encode(Integer.toString(current), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            JSONObject reply = new JSONObject(read(connection.getInputStream()));
            if (!reply.optBoolean("success")) {
                throw new IOException("checkversion failed: " + reply.optString("msg"));
            }
            JSONObject record = reply.getJSONObject("record");
            return new UpdateResponse(record.getInt("versionCode"), record.optString("versionName"),
                    record.optString("url"), record.optString("description"), record.optBoolean("force"));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}

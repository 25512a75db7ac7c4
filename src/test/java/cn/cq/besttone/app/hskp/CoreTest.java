/*
 * Checks the core library end to end against the inherited test HTTP server on loopback: SMS-code
 * login through ServerApi, the code-to-text mapping of JsonResult, the region database, the three
 * image loaders, and the headers and default params of ApiClient. The image tests hand each loader
 * a Target through a SoftReference and then wait on its fields, because delivery is expected to
 * arrive asynchronously. A loader reports a failed load by calling the default-resource callback a
 * second time. The ApiClient tests record outgoing requests with an interceptor on the wrapped
 * HttpClient, so they see what was actually sent rather than the client's settings.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpRequest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.cq.besttone.app.hskp.common.AsyncImageLoader;
import cn.cq.besttone.app.hskp.common.RegionDao;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.model.ServerApi;
import cn.cq.besttone.app.hskp.model.StatusInfo;
import cn.cq.besttone.app.hskp.model.User;
import com.velridex.android.base.http.ApiClient;
import com.velridex.android.base.util.ImageLoader;

/** The core library against the stand-in server on loopback. */
public class CoreTest extends AppTest {

	@Test
	public void smsCodeLoginGivesUserWhoseTokenReachesTheServer() throws Exception {
		// The application's shared ServerApi is used because the token set as a default param
		// below must reach the same client that vipCardPay uses.
		ServerApi api = CRApplication.getService();
		String mobile = "13800000001";
		assertTrue(api.getVerificationCode(mobile).getSuccess());
		// The code the test server recorded for this mobile is replayed as the SMS code, so login
		// needs no message to be read.
		JsonResult login = api.login(mobile, server.lastCode(mobile));
		assertTrue(login.getSuccess());
		User user = new User(login.getRecord());
		assertFalse(user.getAuthenticationToken().isEmpty());

		// vipCardPay sends no token of its own: only the default param can carry it.
		assertEquals("000002", api.vipCardPay("1", "10", "Y", "").getRawMessage());
		// From here every call on this client carries the token, and that token is the only
		// difference from the refused call above.
		api.getClient().setDefaultParams(Collections.<String, Object>singletonMap(
				"authenticationToken", user.getAuthenticationToken()));
		JsonResult paid = api.vipCardPay("1", "10", "Y", "");
		// JsonResult maps 000002 to the re-login text, so any other raw message shows that the
		// default param delivered the token.
		assertNotEquals("000002", paid.getRawMessage());
	}

	@Test
	public void wrongCodeIsRefusedWithAMessage() throws Exception {
		// A fresh ServerApi is used here because this test needs no token and so leaves the shared
		// client alone.
		ServerApi api = new ServerApi();
		String mobile = "13800000002";
		api.getVerificationCode(mobile);
		// This always picks a code that differs from the issued one. An issued 000000 gives
		// 111111, and anything else gives 000000.
		String wrong = server.lastCode(mobile).equals("000000") ? "111111" : "000000";
		JsonResult login = api.login(mobile, wrong);
		assertFalse(login.getSuccess());
		assertFalse(login.getMessage().isEmpty());
	}

	@Test
	public void serverCodesMapToTheirText() {
		// The first two codes map to fixed texts. A message that is not a known code passes
		// through unchanged, and the literal string null maps to empty text.
		assertEquals("登录失效,请重新登录", new JsonResult(false, "000002").getMessage());
		assertEquals("电子券不存在", new JsonResult(false, "092001").getMessage());
		assertEquals("余额不足", new JsonResult(false, "余额不足").getMessage());
		assertEquals("", new JsonResult(false, "null").getMessage());
	}

	@Test
	public void regionDaoListsChongqingDistricts() {
		RegionDao dao = new RegionDao(RuntimeEnvironment.getApplication());
		// The third argument is the level; every row of this query must be level 3, and the first
		// row in order is checked by name.
		List<StatusInfo> districts = dao.queryRegions("%", "394", "3");
		assertTrue(districts.size() > 5);
		assertEquals("渝中区", districts.get(0).getText());
		for (StatusInfo district : districts) {
			assertEquals(3, district.getLevel().intValue());
		}
		assertEquals("重庆", dao.findRegionByIdAndType(32, 1).getName());
		assertEquals("重庆市", dao.queryRegions("394", "%", "2").get(0).getText());
	}

	/** What an image loader hands its target: how many default images, and the bitmap. */
	static class Target implements AsyncImageLoader.ImageCallback, ImageLoader.ImageTarget,
			cn.cq.besttone.app.hskp.common.ImageLoader.BitmapCallback {
		/**
		 * Counts calls to any of the three Integer callbacks. One count is the placeholder given
		 * at the start, and a second count means the load failed.
		 */
		int defaults;
		Bitmap bitmap;

		/**
		 * Each interface names its callbacks differently, so a single Target serves all three
		 * loaders and counts the same way whichever one calls it.
		 */
		public void onResourceReady(Integer resource) { defaults++; }
		public void setResource(Integer resId) { defaults++; }
		public void onImageResource(Integer resId) { defaults++; }
		public void onBitmapReady(Bitmap resource) { bitmap = resource; }
		public void setBitmap(Bitmap b) { bitmap = b; }
		public void onBitmapLoaded(Bitmap b) { bitmap = b; }

		/**
		 * True once the load has ended either way, with a bitmap or with a second default. A
		 * single default is only the placeholder.
		 */
		boolean delivered() { return bitmap != null || defaults > 1; }
	}

	@Test
	public void imageLoadersTryAFailedImageOnce() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Target async = new Target();
		// Both URLs are on a loopback port where the download is expected to be refused.
		new AsyncImageLoader(new ApiClient(), app).loadImage(new SoftReference<Object>(async), "http://127.0.0.1:1/img/a.png", 0);
		Target base = new Target();
		new ImageLoader(new ApiClient(), app).display(new SoftReference<Object>(base), "http://127.0.0.1:1/img/b.png", 0);
		// the default at once, and again when the refused download is delivered; then no more
		assertFalse(waitFor(() -> async.defaults > 2 || base.defaults > 2, 3));
		// The wait is asserted to run out, so a retry within those 3 seconds would have pushed a
		// count to 3. Exactly 2 confirms one placeholder and one failure.
		assertEquals(2, async.defaults);
		assertEquals(2, base.defaults);
	}

	@Test
	public void asyncImageLoaderWritesOnlyInItsCache() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Target target = new Target();
		// The /.. segment tries to climb out of the image path. The load must fail with two
		// defaults, and up.png must not appear beside the cache directory.
		new AsyncImageLoader(new ApiClient(), app).loadImage(new SoftReference<Object>(target), server.origin() + "/../up.png", 0);
		assertTrue(waitFor(() -> target.defaults == 2, 10));
		assertFalse(new File(app.getCacheDir().getParentFile(), "up.png").exists());
	}

	@Test
	public void imageLoadersKeepNoPartOfACutDownload() throws Exception {
		// each reply promises 1000 bytes and the connection closes after 100
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A declared length of 1000 with only 100 bytes written leaves the client with a stream
		// that ends early, not a short but complete reply.
		cut.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 1000);
			ex.getResponseBody().write(new byte[100]);
			ex.close();
		});
		cut.start();
		try {
			Context app = RuntimeEnvironment.getApplication();
			// Port 0 at creation lets the system pick a free port, which is read back here.
			String url = "http://127.0.0.1:" + cut.getAddress().getPort() + "/img/cut-";
			Target[] t = { new Target(), new Target(), new Target() };
			new AsyncImageLoader(new ApiClient(), app).loadImage(new SoftReference<Object>(t[0]), url + "0.png", 0);
			new ImageLoader(new ApiClient(), app).display(new SoftReference<Object>(t[1]), url + "1.png", 0);
			new cn.cq.besttone.app.hskp.common.ImageLoader(new ApiClient(), app)
					.displayImage(new SoftReference<Object>(t[2]), url + "2.png", 0);
			// delivered accepts a bitmap or a failure, so this only waits for all three loaders to
			// finish before checking that no partial file is left under img in the cache.
			assertTrue(waitFor(() -> t[0].delivered() && t[1].delivered() && t[2].delivered(), 10));
			for (int i = 0; i < 3; i++) {
				assertFalse(new File(app.getCacheDir(), "img/cut-" + i + ".png").exists());
			}
		} finally {
			// stop(0) closes at once, so the port and server thread never outlive the test, even
			// when an assertion failed.
			cut.stop(0);
		}
	}

	@Test
	public void apiClientSendsOneHeaderPerValue() throws Exception {
		ApiClient client = new ApiClient();
		List<HttpRequest> sent = new ArrayList<HttpRequest>();
		client.getClient().addRequestInterceptor((request, context) -> sent.add(request));
		// One header name maps to a list of two values, and both get and postMultipart must send
		// the header once per value.
		client.setHeaders(Collections.<String, Object>singletonMap("Accept-Language", Arrays.asList("zh-CN", "en")));
		client.get(server.origin() + "/img/h.png");
		client.postMultipart(server.origin() + "/img/h.png", new HashMap<String, Object>());
		assertEquals(2, sent.size());
		for (HttpRequest request : sent) {
			assertEquals(2, request.getHeaders("Accept-Language").length);
		}
	}

	@Test
	public void apiClientAddsTheDefaultParamsToEachMethod() throws Exception {
		ApiClient client = new ApiClient();
		List<HttpRequest> sent = new ArrayList<HttpRequest>();
		client.getClient().addRequestInterceptor((request, context) -> sent.add(request));
		client.setDefaultParams(Collections.<String, Object>singletonMap("authenticationToken", "t1"));
		client.get(server.origin() + "/img/p.png");
		// execute with a null param map and DELETE covers the generic path. The exact suffix shows
		// the default param is appended after a leading & even when the call has no params of its
		// own.
		client.execute(server.origin() + "/img/p.png", null, "DELETE");
		for (HttpRequest request : sent) {
			assertTrue(request.getRequestLine().getUri().endsWith("?&authenticationToken=t1"));
		}
		// Checked after the loop, because an empty list would pass the loop without checking
		// anything.
		assertEquals(2, sent.size());
	}

	@Test
	public void imageLoadersWithoutAContextLoadWebImages() throws Exception {
		String url = server.origin() + "/img/no-context-";
		Target[] t = { new Target(), new Target(), new Target() };
		// These loaders are built without a Context, and each must still deliver a real bitmap
		// from the server.
		new AsyncImageLoader(new ApiClient()).loadImage(new SoftReference<Object>(t[0]), url + "0.png", 0);
		new ImageLoader(new ApiClient()).display(new SoftReference<Object>(t[1]), url + "1.png", 0);
		new cn.cq.besttone.app.hskp.common.ImageLoader(new ApiClient())
				.displayImage(new SoftReference<Object>(t[2]), url + "2.png", 0);
		assertTrue(waitFor(() -> t[0].bitmap != null && t[1].bitmap != null && t[2].bitmap != null, 10));
	}

	/** Whether a thread runs one of the image loaders' workers. */
	private static boolean loaderThreadsRun() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// Any frame of a live thread counts, so a worker that sits waiting for work still
				// reads as running.
				if (frame.getClassName().matches(".*\\.(ImageLoadWorker|LoaderThread|LoaderRunnable)")) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void imageLoaderThreadsEndWhenIdleAndStartForTheNextImage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AsyncImageLoader async = new AsyncImageLoader(new ApiClient(), app);
		ImageLoader base = new ImageLoader(new ApiClient(), app);
		cn.cq.besttone.app.hskp.common.ImageLoader common = new cn.cq.besttone.app.hskp.common.ImageLoader(new ApiClient(), app);
		// The same loader instances run two rounds. The first round shows the workers end once
		// idle, and the second shows a new worker starts for the next image.
		for (int round = 0; round < 2; round++) {
			// The round number keeps the URLs distinct, so each round asks for images not loaded
			// before.
			String url = server.origin() + "/img/idle-" + round + "-";
			Target[] t = { new Target(), new Target(), new Target() };
			async.loadImage(new SoftReference<Object>(t[0]), url + "0.png", 0);
			base.display(new SoftReference<Object>(t[1]), url + "1.png", 0);
			common.displayImage(new SoftReference<Object>(t[2]), url + "2.png", 0);
			assertTrue(waitFor(() -> t[0].bitmap != null && t[1].bitmap != null && t[2].bitmap != null, 10));
			assertTrue(waitFor(() -> !loaderThreadsRun(), 5));
		}
	}
}

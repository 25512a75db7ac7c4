/*
 * Checks the groundwork shared by the app's screens: BaseActivity with its action-bar hooks and
 * activity heap, a login that CRApplication and BaseApplication both see as one user, the request
 * and handler net layer, and the seeded area, industry and address tables. send is the common path
 * for the net tests. It installs a listener, fires the request with the application context and
 * waits for one outcome. It also checks that callbacks arrive on the main looper and that
 * onResponse comes exactly when the handler holds no error. Tests that change the hskp.server
 * property restore it in finally, because later requests read it.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.dao.AddressDao;
import cn.cq.besttone.app.hskp.database.dao.AreaDao;
import cn.cq.besttone.app.hskp.database.dao.IndustryDao;
import cn.cq.besttone.app.hskp.database.dao.UserDao;
import cn.cq.besttone.app.hskp.database.model.AddressModel;
import cn.cq.besttone.app.hskp.database.model.UserInfo;
import cn.cq.besttone.app.hskp.model.User;
import cn.cq.besttone.app.hskp.net.request.BaseRequest;
import cn.cq.besttone.app.hskp.net.request.impl.AddUserAddressRequest;
import cn.cq.besttone.app.hskp.net.request.impl.GetUserAddressRequest;
import cn.cq.besttone.app.hskp.net.request.impl.GetUserRequest;
import cn.cq.besttone.app.hskp.net.request.impl.LoginRequest;
import cn.cq.besttone.app.hskp.net.response.handler.AddUserAddressResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.GetUserAddressResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.GetUserResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.LoginResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.util.PasswordEncoder;
import cn.cq.besttone.library.core.helper.ActivityHeapHelper;

/** What the other version's screens share: base activity, one user, net layer, seeded tables. */
public class FoundationTest extends AppTest {

	/** Sends a request and waits for its outcome, told on the main thread; true for onResponse. */
	private static boolean send(BaseRequest request, BaseResponseHandler<?> handler) throws Exception {
		// A list instead of a boolean, because the anonymous listener can only capture final
		// locals. The first entry is the outcome.
		final List<Boolean> outcome = new ArrayList<Boolean>();
		handler.setListener(new ResponseListener() {
			@Override
			public void onResponse(BaseResponseHandler response) {
				// Each callback asserts it runs on the main looper, the thread rule the net layer
				// must keep for both outcomes.
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				outcome.add(true);
			}

			@Override
			public void onError(BaseResponseHandler response) {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				outcome.add(false);
			}
		});
		request.send(RuntimeEnvironment.getApplication(), handler);
		assertTrue(waitFor(() -> !outcome.isEmpty(), 10));
		// Ties the two signals together: onResponse must mean getError is null, and onError must
		// mean it is set.
		assertEquals(outcome.get(0), handler.getError() == null);
		return outcome.get(0);
	}

	@Test
	public void passwordLoginIsTheUserOfBothVersions() throws Exception {
		// Encoded once and sent with every request, because the user and address requests
		// authenticate with the same password value.
		String password = PasswordEncoder.encode("123456");
		LoginResponseHandler login = new LoginResponseHandler();
		assertTrue(send(new LoginRequest().setPhone("13800138000").setPassword(password), login));
		// The user id from the login reply drives the next two requests.
		int userId = login.getResponse().userId;
		GetUserResponseHandler info = new GetUserResponseHandler();
		assertTrue(send(new GetUserRequest().setUserId(userId).setPassword(password), info));
		// The fetched user is saved and onLoginSuccess is called before CRApplication is asked for
		// the user, so that lookup sees the result of both steps.
		new UserDao().save(info.getResponse().user.toModel());
		GetUserAddressResponseHandler addresses = new GetUserAddressResponseHandler();
		assertTrue(send(new GetUserAddressRequest().setUserId(userId).setPassword(password), addresses));
		// A user with no saved addresses gets an empty array, not null.
		assertEquals(0, addresses.getResponse().addresses.length);
		BaseApplication.getInstance().onLoginSuccess();

		User user = CRApplication.getUserInfo(RuntimeEnvironment.getApplication());
		// The id must equal the server's id for this mobile, which shows the password login landed
		// in the store that CRApplication reads.
		assertEquals(server.userId("13800138000"), user.getUserId());
		// the current version's calls are now made as that user (its token is sent with each)
		assertTrue(CRApplication.getService().getUserScore(RuntimeEnvironment.getApplication(), user.getUserId()).getSuccess());
		UserInfo seen = BaseApplication.getAppConfig().getUserManager().getUserInfo();
		assertEquals("演示用户", seen.name);
		assertEquals("13800138000", seen.mobile);
	}

	@Test
	public void smsLoginIsTheUserOfTheOtherVersion() throws Exception {
		// Starts logged out, so the true below comes from the login helper alone.
		assertFalse(BaseApplication.getAppConfig().isLoggedIn());
		User user = login("13800000021");
		assertTrue(BaseApplication.getAppConfig().isLoggedIn());
		UserInfo seen = BaseApplication.getAppConfig().getUserManager().getUserInfo();
		// User holds the id as a String and UserInfo as a number, hence String.valueOf.
		assertEquals(user.getUserId(), String.valueOf(seen.userId));

		AddUserAddressResponseHandler added = new AddUserAddressResponseHandler();
		assertTrue(send(new AddUserAddressRequest().setUserId(seen.userId).setToken(seen.token)
				.setAddress("重庆市渝中区民族路1号").setAreaCode("500103"), added));
		assertNotNull(added.getResponse().addressId);

		// The token held in seen is now invalid on the server, so the same request fails. The
		// reused handler gets CODE_TOKEN_EXPIRED, and its response carries that same error object.
		server.expireTokens("13800000021");
		assertFalse(send(new AddUserAddressRequest().setUserId(seen.userId).setToken(seen.token)
				.setAddress("重庆市江北区1号").setAreaCode("500105"), added));
		assertEquals(BaseResponseHandler.CODE_TOKEN_EXPIRED, added.getError().code);
		assertSame(added.getError(), added.getResponse().error);
	}

	@Test
	public void failedRequestsTellTheErrorOnTheMainThread() throws Exception {
		LoginResponseHandler login = new LoginResponseHandler();
		assertFalse(send(new LoginRequest().setPhone("13800138000").setPassword(PasswordEncoder.encode("wrong")), login));
		// A wrong password comes back as a server error with code 10004, not as a transport
		// failure.
		assertEquals(10004, login.getError().code);

		String origin = System.getProperty("hskp.server");
		// With no server at this address the send fails before any reply arrives, which the
		// handler reports as TYPE_SERVICE_DOWN.
		System.setProperty("hskp.server", "http://127.0.0.1:1");
		try {
			// The handler is reused, so the code checked below is the error of this second send.
			assertFalse(send(new LoginRequest().setPhone("13800138000").setPassword("x"), login));
		} finally {
			System.setProperty("hskp.server", origin);
		}
		assertEquals(BaseResponseHandler.TYPE_SERVICE_DOWN, login.getError().code);
		assertSame(login.getError(), login.getResponse().error);
	}

	@Test
	public void areaAndIndustryTablesAreSeeded() {
		assertEquals("500103", new AreaDao().findByName("渝中区").code);
		assertEquals("重庆市渝中区", new AreaDao().findByName("渝中区").fullName);
		// Nine rows sit under this parent code. A name outside the seeded data returns null rather
		// than an empty model.
		assertEquals(9, new AreaDao().findByParentCode("500100").size());
		assertNull(new AreaDao().findByName("浦东新区"));
		assertEquals("电脑维修", new IndustryDao().getIndustryName(new String[] { "0207" }));
		// An unknown industry code gives empty text rather than null.
		assertEquals("", new IndustryDao().getIndustryName(new String[] { "9999" }));

		AddressDao addresses = new AddressDao();
		AddressModel a = new AddressModel();
		a.id = "7";
		addresses.saveAll(new AddressModel[] { a });
		// setPreferred returns the number of rows matched. The id 7 matches one row, and the
		// string null matches none.
		assertEquals(1, addresses.setPreferred("7"));
		assertEquals(0, addresses.setPreferred("null"));
		// After both calls the latest address has preferred 0, so the second call, though it
		// matched nothing, leaves no address preferred.
		assertEquals(0, addresses.getLatest().preferred);
	}

	/** A screen on the base activity, as the other version's screens are. */
	public static class Screen extends BaseActivity {
		/**
		 * Counts the two action-bar hooks; setup must run each exactly once, which gives 2.
		 */
		int hooks;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The theme is set before super.onCreate, while it can still take effect for the
			// window the base activity sets up.
			setTheme(R.style.Theme_Sherlock_Light);
			super.onCreate(savedInstanceState);
			setContentView(new TextView(this));
		}

		@Override
		protected void initActionBar() {
			super.initActionBar();
			hooks++;
			// actionBar is a field of the base class, filled by super.initActionBar before this
			// line uses it.
			actionBar.setTitle("标题");
		}

		@Override
		protected void setActionBar() {
			super.setActionBar();
			hooks++;
		}
	}

	@Test
	public void baseActivityKeepsTheHeapAndTheActionBar() {
		ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = c.get();
		assertEquals(2, screen.hooks);
		assertEquals("标题", screen.getSupportActionBar().getTitle());
		ActivityHeapHelper heap = ActivityHeapHelper.getDefault();
		assertTrue(heap.indexOf(screen) >= 0);

		// Up is Back: the screen finishes and leaves the heap
		assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
		assertTrue(screen.isFinishing());
		// The heap is checked after destroy, so the screen must be gone from it once onDestroy has
		// run.
		c.destroy();
		assertEquals(-1, heap.indexOf(screen));
	}
}

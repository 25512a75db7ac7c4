/*
 * Wraps the app's HTTP endpoints in one method per server call, each building a parameter map,
 * posting it through one shared ApiClient and turning the JSON reply into a JsonResult or, for
 * coupons, a list of options. Calls fall into two groups: public queries that need no session, and
 * user calls that first read the logged-in User from CRApplication and return null without any
 * network traffic when there is none. Callers of the user calls must therefore check for null
 * before reading the result. Transport and server failures from the client propagate unchanged as
 * ApiException, IOException or RequestException, since no method catches them.
 */
package cn.cq.besttone.app.hskp.model;

import android.content.Context;

import cn.cq.besttone.app.hskp.CRApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.NetworkException;
import com.velridex.android.base.exception.RequestException;
import com.velridex.android.base.http.ApiClient;

/**
 * Holds no state of its own beyond the static client, so instances are interchangeable once
 * constructed, and every method must run after at least one constructor call or the client is
 * still null.
 */
public class ServerApi {
	/**
	 * Static, so all instances and all threads post through whichever ApiClient the most recent
	 * constructor created.
	 */
	private static ApiClient client;

	// Every new instance replaces the client shared by all instances.
	public ServerApi() {
		ServerApi.client = new ApiClient();
	}

	/**
	 * Hands out the shared client so other code can use the same connection settings as these
	 * calls.
	 */
	public ApiClient getClient() {
		return client;
	}

	/**
	 * Sends the installed versionCode so the server can answer with update information, and needs
	 * no logged-in user.
	 */
	public JsonResult checkVersion(Context context) throws ApiException,
	IOException, RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			// The code is sent as a decimal string, for example versionCode 12 becomes "12".
			params.put(
					"version",
					Integer.toString(context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode));
		} catch (Exception e) {
			// Any failure to read package info still lets the check go ahead, with a numeric 0 in
			// place of the real code.
			params.put("version", 0);
		}
		// The reply object is passed through as is; interpreting success or update fields is left
		// to the JsonResult consumer.
		final JSONObject response = client.post(
				"http://203.0.113.6/public/checkversion", params).getJsonObject();

		// OBJECT tells JsonResult to treat the payload as a single JSON object rather than a list.
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Exchanges a mobile number and the code from getVerificationCode for a session reply; the
	 * session itself is stored elsewhere, not here.
	 */
	public JsonResult login(String mobile, String code) throws ApiException,
	IOException, RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("user", mobile);
		params.put("code", code);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/login", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Asks the server to issue a code to the given mobile number, the step that precedes login.
	 */
	public JsonResult getVerificationCode(String mobile) throws ApiException,
	IOException, RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/getcode", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	// Returns null when no user is logged in.
	public JsonResult editInfo(Context context, String name, int province,
			int city, int district, String address) throws ApiException,
			IOException, RequestException {
		// Every session-bound call starts with this lookup; when the helper reports the user
		// empty, no request is built or sent.
		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		// The token and id come from the stored session, so editing always targets the logged-in
		// user, never an arbitrary id.
		params.put("authenticationToken ", user.getAuthenticationToken());
		params.put("id", user.getUserId());
		params.put("name", name);
		params.put("province", province);
		params.put("city", city);
		// The district argument is sent under "distinct" and the free-text address under "block",
		// the key names this endpoint reads.
		params.put("distinct", district);
		params.put("block", address);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/editinfo", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Public call; the user id only selects banners and is not checked against a session.
	 */
	public JsonResult getAdBanners(String userId) throws ApiException,
	IOException, RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userId);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/adbanner", params).getJsonObject();
		// ARRAY, unlike most calls here, so JsonResult reads the reply as a list of banners.
		return new JsonResult(response, JsonResult.ResultType.ARRAY);
	}

	/**
	 * Public paged listing; lastId is optional and an int page index and size are always sent.
	 */
	public JsonResult getProductList(int cateId, int orderBy, int districtId,
			int pageIndex, int pageSize, Integer lastId) throws ApiException,
			IOException, RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();

		// A previous page's last id is added as "firstindex" only when present, so the first page
		// request omits it entirely.
		if (CollectionUtils.isNotEmpty(lastId)) {
			params.put("firstindex", lastId);
		}

		params.put("cateid", cateId);
		// An empty query string is always sent, so this listing never filters by text; search() is
		// the text-filtered call.
		params.put("query", "");
		params.put("sort", orderBy);
		params.put("distinct", districtId);
		params.put("pageindex", pageIndex);
		params.put("pagesize", pageSize);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/productlist", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Works with or without a session: when a user is logged in, their id is added so the server
	 * can personalise the list.
	 */
	public JsonResult getServantList(Context context, int cateid,
			String goodsId, int orderBy, int districtId, int pageIndex,
			int pageSize, Long lastId) throws ApiException, IOException,
			RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		// The user is looked up twice here, once for the check and once for the id, so both reads
		// see the stored session at call time.
		if (CollectionUtils.isNotEmpty(CRApplication.getUserInfo(context))) {
			params.put("userid", CRApplication.getUserInfo(context).getUserId());
		}
		if (CollectionUtils.isNotEmpty(lastId)) {
			params.put("firstindex", lastId);
		}

		params.put("cateid", cateid);
		params.put("query", "");
		params.put("goodsId", goodsId);
		params.put("distinct", districtId);
		params.put("sort", orderBy);
		params.put("pageindex", pageIndex);
		params.put("pagesize", pageSize);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/servantlist", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Requires a session; every booking field is taken from the passed UserInfo getters and sent
	 * under the key each is paired with below, so changing either side changes what the server
	 * receives.
	 */
	public JsonResult book(Context context, UserInfo userInfo)
			throws ApiException, IOException, RequestException {

		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		// Only the token identifies the caller here; no user id is added for this endpoint.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken ", user.getAuthenticationToken());

		// Each key is filled from the getter on the same line; when adding or moving a field, keep
		// the pairs aligned.
		params.put("productid", userInfo.getName());
		params.put("supplierid", userInfo.getPhone());
		params.put("servantid", userInfo.getNickname());
		params.put("mobile", userInfo.getEmail());
		params.put("name", userInfo.getAddress());
		params.put("time", userInfo.getTimestamp());
		params.put("provience", userInfo.getAge());
		params.put("city", userInfo.getGender());
		params.put("distinct", userInfo.getLevel());
		params.put("address", userInfo.getAvatar());
		params.put("deposit", userInfo.getScore());
		params.put("info", userInfo.getCity());
		params.put("user", userInfo.getRegion());

		params.put("channel", userInfo.getPoints());
		params.put("type", userInfo.getToken());
		params.put("promotionid", userInfo.getSignature());
		params.put("paystatus", userInfo.getRank());
		params.put("paychannel", userInfo.getNote());
		params.put("coupons", userInfo.getRemark());

		final JSONObject response = client.post(
				"http://203.0.113.6/public/book", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Paged order history for the logged-in user; the page index and size are boxed, so a null
	 * value goes into the map as null.
	 */
	public JsonResult getOrderList(Context context, Integer pageIndex,
			Integer pageSize, Long lastId) throws ApiException, IOException,
			RequestException {
		final User user = CRApplication.getUserInfo(context);

		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken ", user.getAuthenticationToken());

		// As in the other paged calls, "firstindex" is sent only for follow-up pages.
		if (CollectionUtils.isNotEmpty(lastId)) {
			params.put("firstindex", lastId);
		}
		params.put("pageindex", pageIndex);
		params.put("pagesize", pageSize);
		params.put("user", user.getUserId());
		final JSONObject response = client.post(
				"http://203.0.113.6/public/orderlist", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Fetches the comment for one order using only the token and order id.
	 */
	public JsonResult getOrderComment(Context context, Long orderId)
			throws ApiException, IOException, RequestException {
		final User user = CRApplication.getUserInfo(context);

		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken ", user.getAuthenticationToken());
		params.put("orderid", orderId);

		final JSONObject response = client.post(
				"http://203.0.113.6/public/ordercomment", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Uses the success/msg form of JsonResult because the endpoint only reports whether the action
	 * worked.
	 */
	public JsonResult cancelOrder(Context context, Long orderId, String reason)
			throws ApiException, IOException, RequestException {
		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken ", user.getAuthenticationToken());
		params.put("orderid", orderId);
		params.put("reason", reason);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/cancleorder", params).getJsonObject();

		// optBoolean and optString never throw: a reply without "success" counts as false and a
		// missing "msg" becomes an empty string.
		return new JsonResult(response.optBoolean("success"),
				response.optString("msg"));
	}

	/**
	 * Same shape as cancelOrder, differing only in endpoint, so it reports success and message the
	 * same way.
	 */
	public JsonResult complainOrder(Context context, Long orderId,
			String reason) throws ApiException, IOException, RequestException {
		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken ", user.getAuthenticationToken());
		params.put("orderid", orderId);
		params.put("reason", reason);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/complainorder", params)
				.getJsonObject();
		return new JsonResult(response.optBoolean("success"),
				response.optString("msg"));
	}

	/**
	 * Sends the free-text feedback with three star ratings under "immediacy", "attitude" and
	 * "quality"; the Integer ratings may be null and are sent as such.
	 */
	public JsonResult submitOrderComment(Context context, Long orderId,
			String feedback, Integer speedStar, Integer attitudeStar,
			Integer handleStar) throws ApiException, IOException,
			RequestException {
		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken ", user.getAuthenticationToken());
		params.put("orderid", orderId);
		params.put("comments", feedback);
		params.put("immediacy", speedStar);
		params.put("attitude", attitudeStar);
		params.put("quality", handleStar);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/submitordercomment", params)
				.getJsonObject();
		return new JsonResult(response.optBoolean("success"),
				response.optString("msg"));
	}

	/**
	 * Lists the user's own feedback entries; ARRAY because the reply is a list rather than an
	 * object.
	 */
	public JsonResult getFeedbackList(Context context) throws ApiException,
	IOException, RequestException {
		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken ", user.getAuthenticationToken());
		params.put("userid", user.getUserId());
		final JSONObject response = client.post(
				"http://203.0.113.6/public/appfeedbacklist", params)
				.getJsonObject();
		// Reply read as an array, matching getAdBanners rather than the other paged calls.
		return new JsonResult(response, JsonResult.ResultType.ARRAY);
	}

	/**
	 * Submits one feedback message tied to the session's user id and token.
	 */
	public JsonResult submitFeedback(Context context, String feedback)
			throws ApiException, IOException, RequestException {
		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken ", user.getAuthenticationToken());
		params.put("userid", user.getUserId());
		// The user's extra info from the session is sent as "telno" alongside the content.
		params.put("telno", user.getExtraInfo());
		params.put("content", feedback);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/appfeedback", params).getJsonObject();
		return new JsonResult(response.optBoolean("success"),
				response.optString("msg"));
	}

	// Works without a logged-in user; the token is then sent empty.
	public JsonResult getCommentList(Context context, int totalrate,
			Long supplierId, String goodscode, Long servantId, int pageindex)
					throws ApiException, IOException, RequestException {

		final User user = CRApplication.getUserInfo(context);

		final Map<String, Object> params = new HashMap<String, Object>();
		// Unlike the other session calls this one does not return null without a user; it only
		// substitutes an empty token.
		params.put("authenticationToken ",
				(user == null ? "" : user
						.getAuthenticationToken()));
		params.put("totalrate", totalrate);
		params.put("supplierid", supplierId);
		params.put("goodscode", goodscode);
		params.put("servantid", servantId);
		params.put("pageindex", pageindex);
		// Page size is fixed at 10 here, unlike the other paged calls, which take it as an
		// argument.
		params.put("pagesize", 10);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/commentlist", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Public text search; the query is sent as given, and pagination follows the same firstindex
	 * rule as the listing calls.
	 */
	public JsonResult search(String query, int pageindex, int pagesize,
			Long lastId) throws ApiException, IOException, RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		if (CollectionUtils.isNotEmpty(lastId)) {
			params.put("firstindex", lastId);
		}
		params.put("query", query);
		params.put("pageindex", pageindex);
		params.put("pagesize", pagesize);

		final JSONObject response = client.post(
				"http://203.0.113.6/public/search", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Paged favourites of the logged-in user; from here on the token key is written without the
	 * space used by the earlier calls, and each endpoint reads its own form.
	 */
	public JsonResult getFavorites(Context context, Integer pageIndex,
			Integer pageSize) throws ApiException, IOException, RequestException {
		final User user = CRApplication.getUserInfo(context);

		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken", user.getAuthenticationToken());
		params.put("userid", user.getUserId());
		params.put("pageindex", pageIndex);
		params.put("pagesize", pageSize);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/favorite", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Marks an employee, goods and supplier combination as a favourite and returns only success
	 * and message.
	 */
	public JsonResult addFavorite(Context context, Long employeeId, Long goodsId,
			Long supplierId) throws ApiException, IOException, RequestException {
		final User user = CRApplication.getUserInfo(context);

		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken", user.getAuthenticationToken());
		params.put("userid", user.getUserId());
		params.put("emid", employeeId);
		params.put("goodsid", goodsId);
		params.put("supplierid", supplierId);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/addfavorite", params).getJsonObject();
		return new JsonResult(response.optBoolean("success"),
				response.optString("msg"));
	}

	/**
	 * Removes a favourite identified by employee and goods id; no supplier id is sent, unlike
	 * addFavorite.
	 */
	public JsonResult removeFavorite(Context context, Long employeeId, Long goodsId)
			throws ApiException, IOException, RequestException {
		final User user = CRApplication.getUserInfo(context);

		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken", user.getAuthenticationToken());
		params.put("userid", user.getUserId());
		params.put("emid", employeeId);
		params.put("goodsid", goodsId);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/removefavorite", params)
				.getJsonObject();
		return new JsonResult(response.optBoolean("success"),
				response.optString("msg"));
	}

	/**
	 * Paged gift catalogue, only available with a session.
	 */
	public JsonResult getGifts(Context context, int index, int size)
			throws ApiException, IOException, RequestException {

		final User user = CRApplication.getUserInfo(context);

		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken", user.getAuthenticationToken());
		// Reads the session a second time for the id rather than reusing user; both come from the
		// same stored User.
		params.put("userid", CRApplication.getUserInfo(context).getUserId());
		params.put("pageindex", index);
		params.put("pagesize", size);

		final JSONObject response = client.post(
				"http://203.0.113.6/public/gift", params).getJsonObject();

		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Paged history of score changes for the logged-in user.
	 */
	public JsonResult getUserScoreDetail(Context context, int pageindex,
			int pagesize) throws ApiException, IOException, RequestException {
		final User user = CRApplication.getUserInfo(context);

		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken", user.getAuthenticationToken());
		params.put("userid", user.getUserId());
		params.put("pageindex", pageindex);
		params.put("pagesize", pagesize);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/userscoredetail", params)
				.getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Requests exchange of the gift with the given id; the reply is passed through whole so the
	 * caller can read the new balance or error.
	 */
	public JsonResult exchangeGift(Context context, int id)
			throws ApiException, IOException, RequestException {
		final User user = CRApplication.getUserInfo(context);

		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken", user.getAuthenticationToken());
		params.put("userid", user.getUserId());
		params.put("giftid", id);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/exchangegift", params)
				.getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Needs a session for the token, but the user id sent is the argument, not the session's own
	 * id.
	 */
	public JsonResult getUserScore(Context context, String userid)
			throws ApiException, IOException, RequestException {
		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken", user.getAuthenticationToken());
		// Because userid comes from the caller, passing another id queries that id with the
		// current token.
		params.put("userid", userid);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/userscore", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Redeems a coupon code for the logged-in user; only the token and the code are sent.
	 */
	public JsonResult useCoupon(Context context, String code)
			throws ApiException, IOException, RequestException {
		final User user = CRApplication.getUserInfo(context);

		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("authenticationToken", user.getAuthenticationToken());
		params.put("couponcode", code);
		final JSONObject response = client.post(
				"http://203.0.113.6/public/coupon", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}
	
	  /**
	   * Public call returning a servant's rating summary; no session is read.
	   */
	  public JsonResult getServantRate(Context context, String servantid) throws ApiException, IOException, RequestException {
	    final Map<String, Object> params = new HashMap<String, Object>();
	    params.put("servantid", servantid);
	    final JSONObject response = client.post("http://203.0.113.6/public/getrate", params).getJsonObject();
	    return new JsonResult(response, JsonResult.ResultType.OBJECT);
	  }
	  
		// Parses the "record" array into code/amount options; fails with the server message when "success" is false.
		public List<Option> getCoupons(Context context, String ordercode) throws ApiException,
				IOException, RequestException {
			// A missing session returns null, not an empty list, so callers must tell the two
			// apart.
			final User user = CRApplication.getUserInfo(context);
			if (CollectionUtils.isEmpty(user)) {
				return null;
			}
			final Map<String, Object> params = new HashMap<String, Object>();
			params.put("authenticationToken", user.getAuthenticationToken());
			params.put("ordercode", ordercode);
			final JSONObject response = client.post(
					"http://203.0.113.6/public/couponslist", params).getJsonObject();
			// Only JSONException is caught below; the RequestException thrown for an unsuccessful
			// reply passes straight out of the method.
			try {
				// getBoolean throws when "success" is missing or not boolean, which ends up as a
				// NetworkException rather than a RequestException.
				if (!response.getBoolean("success")) {
					throw new RequestException(response.getString("msg"));
				}
				// Each record must carry string-readable "code" and "amount", for example a record
				// with code "A1" and amount "5" yields one Option("A1", "5"); an empty array
				// yields an empty list.
				JSONArray jsonArray = response.getJSONArray("record");
				List<Option> list = new ArrayList<Option>();
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(new Option(jsonArray.getJSONObject(i).getString("code"), jsonArray
							.getJSONObject(i).getString("amount")));
				}
				return list;
			} catch (JSONException e) {
				// Malformed replies are rethrown as NetworkException, keeping the parse error as
				// cause.
				throw new NetworkException(e.getMessage(), e);
			}
		}

	/**
	 * Reports a score-earning login for the current user; the map is built before the session
	 * check but never sent when there is no user.
	 */
	public JsonResult scoreLogin(Context context) throws ApiException,
	IOException, RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		params.put("user", user.getUserId());
		params.put("authenticationToken", user.getAuthenticationToken());
		JSONObject response = client.post(
				"http://203.0.113.6/public/scorelogin", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Reports a share action for score purposes with the same user and token pair as scoreLogin.
	 */
	public JsonResult share(Context context) throws ApiException, IOException,
	RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		params.put("user", user.getUserId());
		params.put("authenticationToken", user.getAuthenticationToken());
		JSONObject response = client.post(
				"http://203.0.113.6/public/share", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Public rating summary for one product, the goods counterpart of getServantRate.
	 */
	public JsonResult getProductRate(String goodsid) throws ApiException,
	IOException, RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("goodsid", goodsid);
		JSONObject response = client.post(
				"http://203.0.113.6/public/getproductrate", params)
				.getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Public paged product comments filtered by totalrate; unlike getCommentList, the page size
	 * comes from the caller.
	 */
	public JsonResult getProductCommentList(String goodsid, int totalrate,
			int pageindex, int pagesize) throws ApiException, IOException,
			RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageindex", pageindex);
		params.put("pagesize", pagesize);
		params.put("goodsid", goodsid);
		params.put("totalrate", totalrate);
		JSONObject response = client.post(
				"http://203.0.113.6/public/productcommentlist",
				params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Records payment of an order for the logged-in user; all amount and phone values are passed
	 * as strings and sent unchanged.
	 */
	public JsonResult payOrder(Context context, String ordercode,
			String paychannel, String tybindingno, int paystatus,
			String prepay, String phones, String amount) throws ApiException,
			IOException, RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		params.put("ordercode", ordercode);
		params.put("authenticationToken", user.getAuthenticationToken());
		params.put("paychannel", paychannel);
		// The tybindingno argument travels under the "coupons" key.
		params.put("coupons", tybindingno);
		params.put("paystatus", paystatus);
		params.put("prepay", prepay);
		params.put("phones", phones);
		params.put("amount", amount);
		JSONObject response = client.post(
				"http://203.0.113.6/public/orderpay", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Public call with no parameters at all, using the client's post overload that takes only an
	 * endpoint.
	 */
	public JsonResult vipCardMoneyBack() throws ApiException,
	IOException, RequestException {
		// No session is read, so nothing identifies the user in this request.
		JSONObject response = client.post(
				"http://203.0.113.6/public/vipCardMoneyBack")
				.getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Balance lookup that relies on the token alone to identify the account.
	 */
	public JsonResult getVipCardBalance(Context context) throws ApiException,
	IOException, RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		params.put("authenticationToken", user.getAuthenticationToken());
		JSONObject response = client.post(
				"http://203.0.113.6/public/vipCardBalance", params)
				.getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Public call: it carries order, amount, prepay and phone values but no token, so the server
	 * must identify the payer from those.
	 */
	public JsonResult vipCardPay(String orderId, String amount, String prepay,
			String phones) throws ApiException, IOException,
			RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("amount", amount);
		params.put("prepay", prepay);
		params.put("phones", phones);

		JSONObject response = client.post(
				"http://203.0.113.6/public/vipCardPay", params)
				.getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Starts a top-up of the given amount for the logged-in user and returns the server's reply
	 * for the caller to act on.
	 */
	public JsonResult toRechargeBestPay(Context context, String amount)
			throws ApiException, IOException, RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		params.put("amount", amount);
		params.put("authenticationToken", user.getAuthenticationToken());
		JSONObject response = client.post(
				"http://203.0.113.6/public/toRechargeBestPay",
				params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Public call asking the server to send a payment message about an order to the given phone
	 * numbers.
	 */
	public JsonResult sendPayMsg(String orderId, String phones)
			throws ApiException, IOException, RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("phones", phones);

		JSONObject response = client.post(
				"http://203.0.113.6/public/sendPayMsg", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

	/**
	 * Starts payment of an order for the logged-in user, sending the same order, amount, prepay
	 * and phone fields as vipCardPay plus the session token.
	 */
	public JsonResult toBestPay(Context context, String amount, String prepay,
			String orderId, String phones) throws ApiException, IOException,
			RequestException {
		final Map<String, Object> params = new HashMap<String, Object>();
		final User user = CRApplication.getUserInfo(context);
		if (CollectionUtils.isEmpty(user)) {
			return null;
		}
		params.put("amount", amount);
		params.put("authenticationToken", user.getAuthenticationToken());
		params.put("prepay", prepay);
		params.put("orderId", orderId);
		params.put("phones", phones);

		JSONObject response = client.post(
				"http://203.0.113.6/public/toBestPay", params).getJsonObject();
		return new JsonResult(response, JsonResult.ResultType.OBJECT);
	}

}

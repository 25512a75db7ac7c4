/*
 * Builds a profile update in two ways: the scalar setters put their values straight into the
 * inherited params, while the contacts wait in a list and become one JSON string only in send. So
 * setContacts may come at any point before send, and the list is read when send runs, not when it
 * is set.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import android.content.Context;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Saves the account's profile with its whole list of contact phones (POST user/update). */
public class SetUserRequest extends BaseRequest {

	/**
	 * Starts empty, so a send without setContacts still puts contacts as "[]".
	 */
	private List<ContactInfo> contacts = new ArrayList<ContactInfo>();

	public SetUserRequest() {
		super("user/update");
	}

	public SetUserRequest setUserId(int userId) {
		params.put("userId", userId);
		return this;
	}

	public SetUserRequest setToken(String token) {
		params.put("token", token);
		return this;
	}

	public SetUserRequest setPassword(String password) {
		params.put("password", password);
		return this;
	}

	public SetUserRequest setName(String name) {
		params.put("name", name);
		return this;
	}

	/** 1 male, 0 female. */
	public SetUserRequest setGender(int gender) {
		params.put("gender", gender);
		return this;
	}

	public SetUserRequest setEmail(String email) {
		params.put("email", email);
		return this;
	}

	/**
	 * Sent as a boolean here, while UserData.needPassword comes back as an int.
	 */
	public SetUserRequest setNeedPassword(boolean needPassword) {
		params.put("needPassword", needPassword);
		return this;
	}

	public SetUserRequest setRealName(String realName) {
		params.put("realName", realName);
		return this;
	}

	public SetUserRequest setBirthday(String birthday) {
		params.put("birthday", birthday);
		return this;
	}

	/** The phones, in order; they replace the account's. */
	public SetUserRequest setContacts(List<ContactInfo> contacts) {
		// Keeps the caller's list itself, not a copy, so changes made before send are sent; null
		// makes the loop in send throw NullPointerException.
		this.contacts = contacts;
		return this;
	}

	/** Sends the phones as one JSON array, contacts=[{contactSequence, isDefault, contactType, value}]. */
	@Override
	public void send(Context context, BaseResponseHandler<?> handler) {
		JSONArray array = new JSONArray();
		try {
			// One object per contact, kept in list order; two contacts give an array of two
			// objects.
			for (ContactInfo c : contacts) {
				array.put(new JSONObject().put("contactSequence", c.contactSequence).put("isDefault", c.isDefault)
						.put("contactType", c.contactType).put("value", c.value));
			}
		} catch (JSONException e) {
			// Thrown before params is touched, so a failed build sends nothing.
			throw new IllegalArgumentException(e);
		}
		// Put before super.send so the array string is among params when the base send runs.
		params.put("contacts", array.toString());
		super.send(context, handler);
	}
}

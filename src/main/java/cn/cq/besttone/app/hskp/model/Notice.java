package cn.cq.besttone.app.hskp.model;

import org.json.JSONObject;

/**
 * Holds one notice text; detail is "" when the key is absent.
 */
public class Notice {
	private String detail;

	public Notice(JSONObject object) {
		this.detail = object.optString("detail");
	}

	public String getDetail() {
		return detail;
	}

}

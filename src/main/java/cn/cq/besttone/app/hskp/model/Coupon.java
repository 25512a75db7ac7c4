/*
 * Read-only coupon record filled once from a JSON object in the constructor; there are no setters,
 * so every field keeps the value parsed at construction.
 */
package cn.cq.besttone.app.hskp.model;

import org.json.JSONObject;

public class Coupon {
	private int id;
	private String image;
	private String title;
	private int cost;
	private String startTime;
	private String endTime;
	private int available;
	private String content;

	/**
	 * Missing keys do not throw: optInt gives 0 and optString gives an empty string, so the object
	 * must be non-null but may be sparse.
	 */
	public Coupon(JSONObject object) {
		this.id = object.optInt("id");
		this.image = object.optString("img");
		this.title = object.optString("title");
		this.cost = object.optInt("cost");
		this.startTime = object.optString("starttime");
		this.endTime = object.optString("endTime");
		this.available = object.optInt("available");
		this.content = object.optString("content");
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public int getCost() {
		return cost;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getAvailable() {
		return available;
	}

	public String getContent() {
		return content;
	}

}

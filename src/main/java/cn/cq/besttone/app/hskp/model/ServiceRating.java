/*
 * Read-only service rating parsed from one JSON object, with two derived views for display: the
 * rating date formatted by AppConfig.DATE_FORMAT and the rater's phone with its middle third
 * starred.
 */
package cn.cq.besttone.app.hskp.model;

import java.util.Date;

import org.json.JSONObject;

import cn.cq.besttone.app.hskp.common.AppConfig;

public class ServiceRating {
	private Integer id;
	private Integer operatorId;
	private Integer orderId;
	private String operType;
	private String serviceImmediacy;
	private String serviceAttitude;
	private String serviceQuality;
	private String comments;
	private Long rateTime;
	private String phone;

	public ServiceRating(JSONObject object) {
		this.id = object.optInt("id");
		// operatorId comes from the key operator; rateTime is epoch milliseconds, 0 when missing.
		this.operatorId = object.optInt("operator");
		this.orderId = object.optInt("orderId");
		this.operType = object.optString("operType");
		this.serviceImmediacy = object.optString("serviceImmediacy");
		this.serviceAttitude = object.optString("serviceAttitude");
		this.serviceQuality = object.optString("serviceQuality");
		this.comments = object.optString("comments");
		this.rateTime = object.optLong("rateTime");
		this.phone = object.optString("phone");
	}

	public Integer getId() {
		return id;
	}

	public Integer getOperatorId() {
		return operatorId;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public String getOperType() {
		return operType;
	}

	public String getServiceImmediacy() {
		return serviceImmediacy;
	}

	public String getServiceAttitude() {
		return serviceAttitude;
	}

	public String getServiceQuality() {
		return serviceQuality;
	}

	public String getComments() {
		return comments;
	}

	/**
	 * rateTime must be non-null because it is unboxed for Date; a missing key parsed as 0 gives
	 * the epoch date.
	 */
	public String getRateText() {
		Date date = new Date(this.rateTime);
		return AppConfig.DATE_FORMAT.format(date);
	}

	/**
	 * Stars the middle third of the phone: with n as the length, characters from n/3 up to but not
	 * including 2*(n/3)+1 become stars. For 11 characters that keeps 0 to 2, stars 3 to 6 and
	 * keeps 7 to 10. An empty phone or the literal text null gives an empty string, and phone must
	 * be non-null.
	 */
	public String getMaskedPhone() {
		if (this.phone.length() > 0 && !this.phone.equals("null")) {
			String mask = this.phone.substring(this.phone.length() / 3, (this.phone.length() / 3) * 2 + 1);
			StringBuffer stars = new StringBuffer();
			for (int i = 0; i < mask.length(); i++) {
				stars.append("*");
			}
			// Only the middle part is swapped, even where the same digits occur elsewhere.
			return this.phone.substring(0, this.phone.length() / 3) + stars.toString()
					+ this.phone.substring((this.phone.length() / 3) * 2 + 1);
		} else {
			return "";
		}
	}

}

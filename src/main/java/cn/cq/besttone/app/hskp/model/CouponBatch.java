/*
 * Serializable, read-only coupon batch record filled once from a JSON object; all fields are set
 * in the constructor and only getters follow.
 */
package cn.cq.besttone.app.hskp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CouponBatch implements Serializable {
	private static final long serialVersionUID = -9176971215647801639L;

	private int id;
	private String batchNum;
	private String code;
	private String validFrom;
	private String validTo;
	private int amount;
	private int status;
	private int orderCode;
	private String userPhone;
	private long createDate;
	private long userDate;
	private int createBy;

	/**
	 * Each opt call tolerates a missing key, yielding 0 for numbers and an empty string for text,
	 * so a partial JSON object still builds a complete instance.
	 */
	public CouponBatch(JSONObject object) {
		this.id = object.optInt("id");
		this.batchNum = object.optString("batchNum");
		this.code = object.optString("code");
		// The validity bounds come from the keys tovStart and tovEnd and are kept as unparsed
		// strings; no date conversion or range check is done here.
		this.validFrom = object.optString("tovStart");
		this.validTo = object.optString("tovEnd");
		this.amount = object.optInt("amount");
		this.status = object.optInt("status");
		this.orderCode = object.optInt("orderCode");
		this.userPhone = object.optString("userPhone");
		// Both timestamps are milliseconds, read and kept as long.
		this.createDate = object.optLong("createDate");
		this.userDate = object.optLong("userDate");
		this.createBy = object.optInt("createBy");
	}

	public int getId() {
		return id;
	}

	public String getBatchNum() {
		return batchNum;
	}

	public String getCode() {
		return code;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public String getValidTo() {
		return validTo;
	}

	public int getAmount() {
		return amount;
	}

	public int getStatus() {
		return status;
	}

	public int getOrderCode() {
		return orderCode;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public long getCreateDate() {
		return createDate;
	}

	public long getUserDate() {
		return userDate;
	}

	public int getCreateBy() {
		return createBy;
	}

}

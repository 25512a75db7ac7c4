/*
 * Holds one server record's payment order parameters as strings, read once in the constructor and
 * exposed only through getters. Each field takes the key of the same name through optString, so a
 * missing key yields an empty string. Any other JSON value arrives in its text form. Nothing is
 * checked or converted, so callers must validate amounts, ids and times themselves before using
 * them. There are no setters, so a caller that needs different values must build a new instance
 * from another record.
 */
package cn.cq.besttone.app.hskp.model;

import org.json.JSONObject;

/**
 * 翼支付订单参数: each key of the server record read as text, "" when absent.
 */
public class MemberInfo {
	private String merchantId;
	private String subMerchantId;
	private String merchantPwd;
	private String orderSeq;
	private String orderReqTranSeq;
	private String orderAmount;
	private String productAmount;
	private String attachAmount;
	private String orderTime;
	private String orderValidityTime;
	private String productDesc;
	private String customerId;
	private String curType;
	private String backMerchantUrl;
	private String attach;
	private String productId;
	private String userIp;
	private String divDetails;
	private String key;

	/**
	 * object must not be null, because the constructor reads from it immediately.
	 */
	public MemberInfo(JSONObject object) {
		this.merchantId = object.optString("merchantId");
		this.subMerchantId = object.optString("subMerchantId");
		this.merchantPwd = object.optString("merchantPwd");
		this.orderSeq = object.optString("orderSeq");
		this.orderReqTranSeq = object.optString("orderReqTranSeq");
		// Amounts stay text exactly as optString renders them; for example, a JSON number 100
		// becomes "100". Any arithmetic or formatting is therefore left to the caller.
		this.orderAmount = object.optString("orderAmount");
		this.productAmount = object.optString("productAmount");
		this.attachAmount = object.optString("attachAmount");
		this.orderTime = object.optString("orderTime");
		this.orderValidityTime = object.optString("orderValidityTime");
		this.productDesc = object.optString("productDesc");
		this.customerId = object.optString("customerId");
		this.curType = object.optString("curType");
		this.backMerchantUrl = object.optString("backMerchantUrl");
		this.attach = object.optString("attach");
		this.productId = object.optString("productId");
		this.userIp = object.optString("userIp");
		this.divDetails = object.optString("divDetails");
		// Read the same way as the other keys: an empty string when the record lacks it.
		this.key = object.optString("key");
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getSubMerchantId() {
		return subMerchantId;
	}

	public String getMerchantPwd() {
		return merchantPwd;
	}

	public String getOrderSeq() {
		return orderSeq;
	}

	public String getOrderReqTranSeq() {
		return orderReqTranSeq;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getProductAmount() {
		return productAmount;
	}

	public String getAttachAmount() {
		return attachAmount;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getOrderValidityTime() {
		return orderValidityTime;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCurType() {
		return curType;
	}

	public String getBackMerchantUrl() {
		return backMerchantUrl;
	}

	public String getAttach() {
		return attach;
	}

	public String getProductId() {
		return productId;
	}

	public String getUserIp() {
		return userIp;
	}

	public String getDivDetails() {
		return divDetails;
	}

	public String getKey() {
		return key;
	}
}

/*
 * Serializable order record parsed from one JSON object in the constructor, with setters for most
 * fields and a few methods that turn stored values into display text: the payment channel name,
 * the creation time and the order status. Missing JSON keys leave numeric fields at 0 and text
 * fields empty rather than null. payStatus and payChannel are package-private, so classes in the
 * same package can reach them directly.
 */
package cn.cq.besttone.app.hskp.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

import cn.cq.besttone.app.hskp.common.AppConfig;
import com.velridex.android.base.util.CollectionUtils;

public class Order implements Serializable {

	private static final long serialVersionUID = 697931902627951030L;

	private Long id;
	private String type;
	private Integer channel;
	private Integer status;
	private String note;
	private Long province;
	private Long city;
	private Long district;
	private String servAddr;
	private Long createAt;
	private Long userId;
	private String orderCode;

	/**
	 * Fields prefixed s and e come in pairs of supplier id and goods code; getSupplierId and
	 * setSupplierId work on ssupplierId.
	 */
	private String appointAt;
	private Long ssupplierId;

	private String sgoodsCode;
	private Long esupplierId;
	private String egoodsCode;
	private Long completeAt;

	private String contact;
	private String phone;
	private Long serverId;
	private String serverName;
	private String sgoodsName;
	private Integer rateStatus;
	private Integer dealStatus;
	private String ssupplierName;
	private String goodsPrice;
	private String priceLabel;
	private Integer prePay;

	private Integer complaint;
	int payStatus;
	String payChannel;

	private String paymentType;

	private Integer finalPayStatus;

	/**
	 * Several keys differ from the field names and must stay as spelled: provience, priceLable,
	 * isComplaint, paystatus and paychannel.
	 */
	public Order(JSONObject object) {
		this.id = object.optLong("id");
		this.type = object.optString("type");
		this.channel = object.optInt("channel");
		this.status = object.optInt("status");
		this.note = object.optString("note");
		this.province = object.optLong("provience");
		this.city = object.optLong("city");
		this.district = object.optLong("district");
		this.servAddr = object.optString("servAddr");
		// createAt, completeAt and the id fields are read with optLong, so a missing key gives 0
		// rather than null; getCreateTimeText relies on createAt being set this way.
		this.createAt = object.optLong("createAt");
		this.userId = object.optLong("userId");
		this.orderCode = object.optString("orderCode");
		this.appointAt = object.optString("appointAt");
		this.ssupplierId = object.optLong("ssupplierId");
		this.sgoodsCode = object.optString("sgoodsCode");
		this.esupplierId = object.optLong("esupplierId");
		this.egoodsCode = object.optString("egoodsCode");
		this.completeAt = object.optLong("completeAt");
		this.contact = object.optString("contact");
		this.phone = object.optString("phone");
		this.serverId = object.optLong("serverId");
		this.serverName = object.optString("serverName");
		this.sgoodsName = object.optString("sgoodsName");
		this.rateStatus = object.optInt("rateStatus");
		this.dealStatus = object.optInt("dealStatus");
		this.ssupplierName = object.optString("ssupplierName");
		this.goodsPrice = object.optString("goodsPrice");
		this.priceLabel = object.optString("priceLable");
		this.prePay = object.optInt("prePay");

		this.complaint = object.optInt("isComplaint");
		// payStatus is a primitive int read from paystatus, 0 when missing, and has no setter.
		this.payStatus = object.optInt("paystatus");
		this.payChannel = object.optString("paychannel");
		this.paymentType = object.optString("paymentType");
		this.finalPayStatus = object.optInt("finalPayStatus");
	}

	public int getPayStatus() {
		return payStatus;
	}

	/**
	 * Maps the stored channel code to its Chinese display name; only coupon, bestpay, alipay and
	 * tenpay have one. An empty channel and any other code both give an empty string, and the
	 * comparison is case-sensitive, so ALIPAY also gives empty.
	 */
	public String getPayChannelName() {
		// Same-package code can assign payChannel directly, so null is checked as well as the
		// empty string.
		if (this.payChannel == null || this.payChannel.length() == 0) {
			return "";
		}
		if (this.payChannel.equals("coupon")) {
			return "电子券";
		} else if (this.payChannel.equals("bestpay")) {
			return "翼支付";
		} else if (this.payChannel.equals("alipay")) {
			return "支付宝";
		} else if (this.payChannel.equals("tenpay")) {
			return "财付通";
		}
		return "";
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getChannel() {
		return channel;
	}

	public void setChannel(Integer channel) {
		this.channel = channel;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Long getProvince() {
		return province;
	}

	public void setProvince(Long province) {
		this.province = province;
	}

	public Long getCity() {
		return city;
	}

	public void setCity(Long city) {
		this.city = city;
	}

	public Long getDistrict() {
		return district;
	}

	public void setDistrict(Long district) {
		this.district = district;
	}

	public String getServAddr() {
		return servAddr;
	}

	public void setServAddr(String servAddr) {
		this.servAddr = servAddr;
	}

	public Long getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getAppointAt() {
		return appointAt;
	}

	public void setAppointAt(String appointAt) {
		this.appointAt = appointAt;
	}

	/**
	 * Reads ssupplierId, the s-prefixed supplier id; esupplierId has its own accessor.
	 */
	public Long getSupplierId() {
		return ssupplierId;
	}

	public void setSupplierId(Long supplierId) {
		this.ssupplierId = supplierId;
	}

	public String getSgoodsCode() {
		return sgoodsCode;
	}

	public void setSgoodsCode(String sgoodsCode) {
		this.sgoodsCode = sgoodsCode;
	}

	public Long getEsupplierId() {
		return esupplierId;
	}

	public void setEsupplierId(Long esupplierId) {
		this.esupplierId = esupplierId;
	}

	public String getEgoodsCode() {
		return egoodsCode;
	}

	public void setEgoodsCode(String egoodsCode) {
		this.egoodsCode = egoodsCode;
	}

	public Long getCompleteAt() {
		return completeAt;
	}

	public void setCompleteAt(Long completeAt) {
		this.completeAt = completeAt;
	}

	public Integer getDealStatus() {
		return dealStatus;
	}

	public void setDealStatus(Integer dealStatus) {
		this.dealStatus = dealStatus;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Long getServerId() {
		return serverId;
	}

	public void setServerId(Long serverId) {
		this.serverId = serverId;
	}

	public String getSgoodsName() {
		return sgoodsName;
	}

	public void setSgoodsName(String sgoodsName) {
		this.sgoodsName = sgoodsName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public Integer getRateStatus() {
		return rateStatus;
	}

	public void setRateStatus(Integer rateStatus) {
		this.rateStatus = rateStatus;
	}

	/**
	 * complaint holds the isComplaint value as read, 0 when the key is missing.
	 */
	public Integer getComplaint() {
		return complaint;
	}

	public void setComplaint(Integer complaint) {
		this.complaint = complaint;
	}

	/**
	 * createAt is epoch milliseconds and must be non-null, since it is unboxed for Date; a missing
	 * key parsed as 0 formats as the epoch instant. The pattern comes from
	 * AppConfig.DATE_TIME_FORMAT.
	 */
	public String getCreateTimeText() {
		Date date = new Date(this.createAt);
		return AppConfig.DATE_TIME_FORMAT.format(date);
	}

	/**
	 * goodsPrice is kept as a string, unlike the Integer price in Goods; nothing here parses it.
	 */
	public void setGoodsPrice(String price) {
		this.goodsPrice = price;
	}

	public String getGoodsPrice() {
		return this.goodsPrice;
	}

	public void setPriceLabel(String label) {
		this.priceLabel = label;
	}

	public String getPriceLabel() {
		return this.priceLabel;
	}

	public Integer getPrePay() {
		return this.prePay;
	}

	/**
	 * Maps status 1 to 4 to the placed, accepted, completed and withdrawn texts; for example 3
	 * gives 已完成. Null, zero, negative values and anything above 4 all give 未知状态.
	 */
	public String getStatusText() {
		String statusText;
		// Short-circuit order matters: status is unboxed for the comparison only after the
		// CollectionUtils.isNotEmpty check has passed.
		if (!CollectionUtils.isNotEmpty(status) || status <= 0) {
			statusText = "未知状态";
		} else {
			switch (status) {
			case 1:
				statusText = "已下单";
				break;
			case 2:
				statusText = "已接单";
				break;
			case 3:
				statusText = "已完成";
				break;
			case 4:
				statusText = "已撤单";
				break;
			default:
				statusText = "未知状态";
				break;
			}
		}
		return statusText;
	}

	public String getSsupplierName() {
		return ssupplierName;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public Integer getFinalPayStatus() {
		return this.finalPayStatus;
	}
}

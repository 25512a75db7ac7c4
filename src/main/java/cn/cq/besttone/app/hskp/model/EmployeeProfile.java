/*
 * Serializable, mostly read-only profile combining an employee's personal details, supplier,
 * ratings and the goods they offer, all parsed from one JSON object in the constructor. sortId is
 * the only field not taken from the JSON. Only favorite, goodsContent and serveStandard have
 * setters, and getPriceLabelHtml is the one method that derives a value.
 */
package cn.cq.besttone.app.hskp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class EmployeeProfile implements Serializable {
	private static final long serialVersionUID = -2007634698980975915L;

	private String name;
	private String supplierName;
	private Integer province;
	private Integer city;
	private Integer district;
	private String relativePhone;
	private Integer goodCount;
	private Integer normalCount;
	private Integer badCount;
	private Double goodRate;
	private Long supplierId;
	private String chineseName;
	private Long employeeId;
	private String cardId;
	private String avatar;
	private String skillDesc;
	private Integer age;
	private Long goodId;
	private String goodName;
	private Integer price;
	private String priceLabel;
	private Integer serveCount;
	private String regions;
	private Integer sortId;
	private Integer favorite;
	private String goodsContent;
	private String serveStandard;
	private Integer deposit;
	private String goodsCode;

	/**
	 * sortId comes from the caller, not the JSON; Employee passes 0.
	 */
	public EmployeeProfile(JSONObject object, Integer sortId) {
		// Missing keys never throw: text fields become empty strings and integer or long fields
		// become 0, so those boxed numbers are non-null after construction.
		this.name = object.optString("name");
		this.supplierName = object.optString("supplierName");
		// The province is read from the key spelled provience, the same key Order and User read
		// for their province.
		this.province = object.optInt("provience");
		this.city = object.optInt("city");
		this.district = object.optInt("district");
		this.relativePhone = object.optString("relaPhone");
		this.goodCount = object.optInt("goodCount");
		this.normalCount = object.optInt("normalCount");
		this.badCount = object.optInt("badCount");
		// optDouble yields NaN rather than 0 when goodRate is missing or not numeric, so goodRate
		// can be NaN.
		this.goodRate = object.optDouble("goodRate");
		this.supplierId = object.optLong("supplierId");
		this.chineseName = object.optString("cname");
		this.employeeId = object.optLong("emId");
		this.cardId = object.optString("cardId");
		this.avatar = object.optString("avatar");
		this.skillDesc = object.optString("skillDesc");
		this.age = object.optInt("age");
		this.goodId = object.optLong("goodId");
		this.goodName = object.optString("goodName");
		this.price = object.optInt("price");
		this.priceLabel = object.optString("priceLabel");
		this.serveCount = object.optInt("serveCount");
		this.regions = object.optString("regions");
		// sortId is copied from the argument as is, so it holds whatever the caller passes,
		// including null.
		this.sortId = sortId;
		// favorite comes from isFavorates here, but Employee's constructor replaces it with 1
		// right after building the profile.
		this.favorite = object.optInt("isFavorates");
		this.goodsContent = object.optString("goodsContent");
		this.serveStandard = object.optString("serveStandard");
		this.deposit = object.optInt("deposit");
		this.goodsCode = object.optString("goodsCode");
	}

	public String getName() {
		return name;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public Integer getProvince() {
		return province;
	}

	public Integer getCity() {
		return city;
	}

	public Integer getDistrict() {
		return district;
	}

	public String getRelativePhone() {
		return relativePhone;
	}

	public Integer getGoodCount() {
		return goodCount;
	}

	public Integer getNormalCount() {
		return normalCount;
	}

	public Integer getBadCount() {
		return badCount;
	}

	public Double getGoodRate() {
		return goodRate;
	}

	public Long getSupplierId() {
		return supplierId;
	}

	public String getChineseName() {
		return chineseName;
	}

	public Long getEmployeeId() {
		return employeeId;
	}

	public String getCardId() {
		return cardId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSkillDesc() {
		return skillDesc;
	}

	public Integer getAge() {
		return age;
	}

	public Long getGoodId() {
		return goodId;
	}

	public Integer getPrice() {
		return price;
	}

	public String getPriceLabel() {
		return priceLabel;
	}

	/**
	 * Wraps every 起 in the label in a font element of size 4 and color #FF0000 for HTML display
	 * and leaves the rest untouched; for example 100元起 keeps 100元 and only its trailing 起 gets
	 * wrapped. A label without 起, or null, is returned unchanged.
	 */
	public String getPriceLabelHtml() {
		return (this.priceLabel != null && this.priceLabel.contains("起")) ? this.priceLabel.replace("起", "<font size=4 color=#FF0000>起</font>") : this.priceLabel;
	}


	public String getGoodName() {
		return goodName;
	}

	public Integer getServeCount() {
		return serveCount;
	}

	public String getRegions() {
		return regions;
	}

	public Integer getSortId() {
		return sortId;
	}

	public Integer getFavorite() {
		return favorite;
	}

	public void setFavorite(Integer favorite) {
		this.favorite = favorite;
	}

	public String getGoodsContent() {
		return goodsContent;
	}

	public void setGoodsContent(String goodsContent) {
		this.goodsContent = goodsContent;
	}

	public String getServeStandard() {
		return serveStandard;
	}

	public void setServeStandard(String serveStandard) {
		this.serveStandard = serveStandard;
	}

	public Integer getDeposit() {
		return deposit;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

}

/*
 * Serializable, read-only goods record parsed once from a JSON object, with a caller-supplied
 * sortId stored beside the parsed fields. Only getters follow, and getPriceLabelHtml is the single
 * method that derives a value.
 */
package cn.cq.besttone.app.hskp.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Goods record read from one JSON object, plus the id of the sort button checked when it was read.
 */
public class Goods implements Serializable {

	private static final long serialVersionUID = -3487033894691569391L;

	private String id;
	private String image;
	private String code;
	private String name;
	private Integer price;
	private String content;
	private String serveStandard;
	private String priceLabel;
	private String supplierName;
	private Integer supplierId;
	private String regions;
	private String categoryId;
	private Integer orderCount;
	private Double goodRate;
	private Integer sortId;
	private Integer deposit;

	/**
	 * sortId comes from the argument, not the JSON, and may be null.
	 */
	public Goods(JSONObject object, Integer sortId) {
		// The goods id is kept as text from goodsId, while price, supplierId and orderCount are
		// parsed as numbers; missing keys give an empty string or 0.
		this.id = object.optString("goodsId");
		this.image = object.optString("goodsImage");
		this.code = object.optString("goodsCode");
		this.name = object.optString("goodsName");
		this.price = object.optInt("goodsPrice");
		this.content = object.optString("goodsContent");
		// The serve standard is read from the key servStandard, not the serveStandard key that
		// EmployeeProfile reads.
		this.serveStandard = object.optString("servStandard");
		this.priceLabel = object.optString("priceLabel");
		this.supplierName = object.optString("supplierName");
		this.supplierId = object.optInt("supplierId");
		this.regions = object.optString("regions");
		this.categoryId = object.optString("cateId");
		this.orderCount = object.optInt("orderCount");
		// goodRate becomes NaN, not 0, when the key is missing or not numeric.
		this.goodRate = object.optDouble("goodRate");
		this.sortId = sortId;
		this.deposit = object.optInt("deposit");
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public Integer getPrice() {
		return price;
	}

	public String getContent() {
		return content;
	}

	public String getServeStandard() {
		return serveStandard;
	}

	public String getPriceLabel() {
		return priceLabel;
	}

	/**
	 * Same rule as EmployeeProfile.getPriceLabelHtml: each 起 in priceLabel is wrapped in a size-4
	 * red font element, so a label such as 80元起 renders its suffix highlighted, and labels without
	 * 起 come back unchanged.
	 */
	public String getPriceLabelHtml() {
		return (this.priceLabel != null && this.priceLabel.contains("起")) ? this.priceLabel.replace("起", "<font size=4 color=#FF0000>起</font>") : this.priceLabel;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public Integer getSupplierId() {
		return supplierId;
	}

	public String getRegions() {
		return regions;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public Integer getOrderCount() {
		return orderCount;
	}

	public Double getGoodRate() {
		return goodRate;
	}

	public Integer getSortId() {
		return sortId;
	}

	/**
	 * Static accessor for the serialization id; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Integer getDeposit() {
		return this.deposit;
	}

}

/*
 * ConfirmCallback binds replies into this. Its own status hides BaseResponse.status, so the
 * handler's 200 lands on the base field while this one keeps the order step.
 */
package cn.cq.besttone.app.hskp.net.response;

/**
 * An order (reply of ConfirmRequest, and of OrderRequest's submit with orderId set). status is the
 * step OrderActivity draws: 1 placed, 2 taken (both may be cancelled), 3 and 5 served (may be
 * evaluated), 6 evaluated, 0 and 4 cancelled, 7 the track of its items 6 and 7.
 */
public class OrderResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public int status;
	public String guid;
	/** Times in ms. */
	public long createTime;
	public long updateTime;
	public String industryCode;
	/** The customer's comments. */
	public String demand;
	public String address;
	public String promotionId;
	/**
	 * A single String, unlike the structured exInfos.
	 */
	public String customExInfo;
	/**
	 * Starts empty rather than null.
	 */
	public ExInfo[] exInfos = new ExInfo[0];
	/** The business the customer chose, or null. */
	public BusinessDetail fixedBusiness;
	/** The business that took the order, or null. */
	public BusinessDetail business;
	/** Set when an order was placed. */
	public String orderId;
	/**
	 * Bound from the record like the other fields; it has no default.
	 */
	public String message;
}

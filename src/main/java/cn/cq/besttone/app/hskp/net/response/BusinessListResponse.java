/*
 * BusinessListPresenter binds replies into this; businesses starts empty rather than null.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of BusinessListRequest: the businesses. */
public class BusinessListResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public BusinessDetail[] businesses = new BusinessDetail[0];
}

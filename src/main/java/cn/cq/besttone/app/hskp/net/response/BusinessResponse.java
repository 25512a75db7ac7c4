/*
 * BusinessPresenter binds this; detail has no default, so it is null when unbound.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of BusinessRequest2: a business. */
public class BusinessResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public BusinessDetail detail;
}

/*
 * PromotionsResponseHandler binds this; promotions starts empty rather than null.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of PromotionsRequest: the promotions, each with its business. */
public class PromotionsResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public Promotion[] promotions = new Promotion[0];
}

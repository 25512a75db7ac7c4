/*
 * Adds no fields, so only the inherited error and status carry the outcome.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of SetPreferredUserAddressRequest (nothing but the outcome). */
public class SetPreferredUserAddressResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
}

/*
 * Read through DelUserAddressResponseHandler; callers must treat both null and the text "null" as
 * no preferred address.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of DelUserAddressRequest: the preferred address left (null or "null": none). */
public class DelUserAddressResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public String preferredAddressId;
}

/*
 * GetUserAddressResponseHandler binds this; each AddressInfo turns into an AddressModel through
 * toModel.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of GetUserAddressRequest: the account's addresses (never null). */
public class GetUserAddressResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public AddressInfo[] addresses = new AddressInfo[0];
}

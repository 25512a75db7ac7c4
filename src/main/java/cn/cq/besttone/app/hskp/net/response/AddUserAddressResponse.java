/*
 * AddUserAddressResponseHandler binds the reply's record into this; addressId is its only field.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of AddUserAddressRequest: the id the server gave the address. */
public class AddUserAddressResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public String addressId;
}

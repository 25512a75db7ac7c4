/*
 * CancelCallback binds this; message is bound from the record like any other field.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of OrderRequest's cancel: error null means cancelled. */
public class FailResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public String message;
}

/*
 * One element of OrderResponse.exInfos, plain bound data; key stays a String even when it is
 * numeric.
 */
package cn.cq.besttone.app.hskp.net.response;

import java.io.Serializable;

/** One extra item of an order: key the form field id (e.g. 203), its label and value. */
public class ExInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String key;
	public String label;
	public String value;
}

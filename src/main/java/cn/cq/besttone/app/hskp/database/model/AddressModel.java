/*
 * Holds one address as public fields that AddressDao copies to and from T_Address. Being
 * Serializable, it can be passed as an Intent extra.
 */
package cn.cq.besttone.app.hskp.database.model;

import java.io.Serializable;

/** One saved service address (row of T_Address). */
public class AddressModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The server's address id. */
	public String id;
	/** The whole address text. */
	public String address;
	/** Code of the district (T_Area). */
	public String areaCode;
	/** 1 for the preferred (default) address. */
	public int preferred;
	public double latitude;
	public double longitude;
}

/*
 * Bound from a reply record. toModel copies each of the six fields one to one into a new
 * AddressModel and does no conversion.
 */
package cn.cq.besttone.app.hskp.net.response;

import cn.cq.besttone.app.hskp.database.model.AddressModel;

import java.io.Serializable;

/** An address of the account as the server sends it. */
public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String address;
	public String areaCode;
	/**
	 * An int flag, copied to the model unchanged.
	 */
	public int preferred;
	public double latitude;
	public double longitude;

	public AddressModel toModel() {
		AddressModel m = new AddressModel();
		m.id = id;
		m.address = address;
		m.areaCode = areaCode;
		m.preferred = preferred;
		m.latitude = latitude;
		m.longitude = longitude;
		return m;
	}
}

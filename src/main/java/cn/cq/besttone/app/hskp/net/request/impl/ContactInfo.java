/*
 * A plain holder filled through its public fields. The constructor ignores its argument and leaves
 * every field null or 0.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

/** One phone of a SetUserRequest. */
public class ContactInfo {
	public String contactSequence;
	/** 1 for the default number. */
	public int isDefault;
	/** "TEL". */
	public String contactType;
	/** The number. */
	public String value;

	/** An entry for that request (it is added with setContacts). */
	public ContactInfo(SetUserRequest request) {
	}
}

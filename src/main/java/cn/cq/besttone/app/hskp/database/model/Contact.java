/*
 * Holds one phone contact. equals and hashCode both use only name and value, so lists and sets
 * treat two entries with the same name and number as one, whatever their id or flags.
 */
package cn.cq.besttone.app.hskp.database.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One contact phone: of the account (row of T_Phone) or of the device's address book. Two
 * contacts are equal when name and number are.
 */
public class Contact implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	/** The number. */
	public String value;
	/** "TEL" for a phone number. */
	public String type;
	public String sequence;
	/** 1 for the default number. */
	public int isDefault;
	/** Chosen in a multiple-choice list. */
	public boolean checked;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Contact)) {
			return false;
		}
		Contact other = (Contact) o;
		// TextUtils.equals counts two nulls as equal, so two contacts with no name and no number
		// are equal.
		return TextUtils.equals(name, other.name) && TextUtils.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return (name == null ? 0 : name.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
	}
}

/*
 * The constant names are also the stored type strings, so renaming a constant changes what it
 * matches.
 */
package cn.cq.besttone.app.hskp.base;

/** Kinds of a business's contacts (BusinessContact.type is one's name). */
public enum ContactType {
	TEL, TEL_CELL, EMAIL, PIC_FRONTCOVER, PIC
}

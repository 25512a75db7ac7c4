/*
 * Holds a contact row's three views so that getView avoids repeated findViewById lookups.
 */
package cn.cq.besttone.app.hskp.activity;

import android.widget.CheckBox;
import android.widget.TextView;

/** The views of one row of ContactListMultiChoiceActivity's list (the row's tag). */
class ContactViewHolder {
	CheckBox checkBox;
	TextView name;
	TextView number;
}

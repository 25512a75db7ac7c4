/*
 * Serializable holder for six string properties (name, type, value, unit, label, hint) with plain
 * getters and setters and no logic of its own; the fixed serialVersionUID lets serialized
 * instances be read back while the class keeps a compatible shape.
 */
package cn.cq.besttone.app.hskp.model;

import java.io.Serializable;

public class Attributes implements Serializable {

	private static final long serialVersionUID = 6216591914755493012L;

	private String name;

	private String type;

	private String value;

	private String unit;

	private String label;

	private String hint;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}

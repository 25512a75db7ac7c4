package cn.cq.besttone.app.hskp.model;

public class Option {
	/** The identifiable key for this option */
	private String key;

	/** The text displayed for this option */
	private String label;

	public Option(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns the label so list widgets that render items through toString show the label, not the
	 * key.
	 */
	@Override
	public String toString() {
		return label;
	}

}

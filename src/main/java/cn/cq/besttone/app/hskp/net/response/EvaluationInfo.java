/*
 * Held by ErrorResponse.evaluation; the levels are plain ints, and nothing here checks their
 * range.
 */
package cn.cq.besttone.app.hskp.net.response;

import java.io.Serializable;

/** An order's evaluation: level 5 good, 3 fair, 1 bad; the two others 1 to 5 stars. */
public class EvaluationInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int level;
	public int serviceLevel;
	public int speedLevel;
	public String comment;
}

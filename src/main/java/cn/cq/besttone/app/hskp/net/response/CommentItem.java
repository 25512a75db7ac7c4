/*
 * One element of RatingPage.comments, plain bound data with no logic; userMobile and comments are
 * strings as sent.
 */
package cn.cq.besttone.app.hskp.net.response;

import java.io.Serializable;

/** One comment on a business: the four ratings are 1 to 5 stars. */
public class CommentItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String guid;
	public int userId;
	public String userMobile;
	public int overall;
	public int timely;
	public int attitude;
	public int quality;
	public String comments;
}

/*
 * Plain bound data, an element of NewsListResponse.newsList; flag is a String, so the test is
 * against "1", not the int 1.
 */
package cn.cq.besttone.app.hskp.net.response;

import java.io.Serializable;

/** One news item; type 1 with flag "1" is a campaign one can join between startTime and endTime ("yyyy-MM-dd HH:mm:ss"). */
public class NewsItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String content;
	public String startTime;
	public String endTime;
	public int type;
	public String flag;
}

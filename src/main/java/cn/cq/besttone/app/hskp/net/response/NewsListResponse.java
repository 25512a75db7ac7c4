/*
 * NewsCallback binds this; comparing currentPage with totalPage shows whether more pages remain,
 * since page 2 of 3 leaves one.
 */
package cn.cq.besttone.app.hskp.net.response;

import java.util.ArrayList;
import java.util.List;

/** Reply of NewsRequest: one page of news. */
public class NewsListResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public int currentPage;
	public int totalPage;
	public List<NewsItem> newsList = new ArrayList<NewsItem>();
}

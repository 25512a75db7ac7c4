/*
 * PromotionListPresenter binds this; the field is totalPages here but totalPage in
 * NewsListResponse, since names must match the record.
 */
package cn.cq.besttone.app.hskp.net.response;

import java.util.ArrayList;
import java.util.List;

/** Reply of PromotionListRequest: one page of a business's comments. */
public class RatingPage extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public int currentPage;
	public int totalPages;
	public List<CommentItem> comments = new ArrayList<CommentItem>();
}

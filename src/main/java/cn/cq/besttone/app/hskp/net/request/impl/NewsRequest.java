/*
 * Paging is fixed at construction: pageSize and pageNumber are put into params once, and no setter
 * changes them later.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** One page of news, newest first (POST news/list). */
public class NewsRequest extends BaseRequest {

	public NewsRequest(int pageSize, int pageNumber) {
		super("news/list");
		params.put("pageSize", pageSize);
		params.put("pageNumber", pageNumber);
	}
}

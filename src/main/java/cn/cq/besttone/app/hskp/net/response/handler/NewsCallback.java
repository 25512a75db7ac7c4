/*
 * Sets the listener at construction, so it hears from the first reply on; setListener(null) later
 * still drops replies.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.NewsListResponse;

/** Handles a reply read as NewsListResponse, telling the listener given. */
public class NewsCallback extends BaseResponseHandler<NewsListResponse> {

	public NewsCallback(ResponseListener listener) {
		super(NewsListResponse.class);
		setListener(listener);
	}
}

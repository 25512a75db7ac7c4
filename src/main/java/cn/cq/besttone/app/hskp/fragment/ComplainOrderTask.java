/*
 * Sends an order complaint in the background through the application service and reports the
 * outcome to OrderListFragment. request makes the call with the fragment's activity and the stored
 * order id; deliver shows a confirmation dialog on success, which also reloads the list through
 * showMessage. On failure deliver shows a long toast with the server's message.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

/**
 * 投诉异步加载数据
 */
class ComplainOrderTask extends BaseTask<String, String, JsonResult> {
	private final Long orderId;
	final OrderListFragment owner;

	ComplainOrderTask(OrderListFragment orderListFragment, Context context,
			String message, Long orderId) {
		super(context, message);
		owner = orderListFragment;
		this.orderId = orderId;
	}

	@Override
	protected JsonResult request(String... params)
			throws ApiException, IOException, RequestException {
		return CRApplication.getService().complainOrder(owner.getActivity(), orderId, "");
	}

	@Override
	protected void deliver(JsonResult result) {
		// Results that CollectionUtils.isNotEmpty rejects get no feedback at all.
		if (CollectionUtils.isNotEmpty(result)) {
			if (result.getSuccess()) {
				owner.showMessage("您的投诉已经接受，我们将尽快处理。");
			} else {
				Toast.makeText(owner.getActivity(), result.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
	}
}

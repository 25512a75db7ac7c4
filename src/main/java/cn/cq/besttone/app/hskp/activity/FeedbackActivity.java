/*
 * Shows a history of the user's feedback with any replies, and submits new feedback. onCreate
 * binds the container, the input box and an inflater, then starts FeedbackLoadTask, which is given
 * this activity. showFeedbacks rebuilds the list from a JSON array and turns each entry into up to
 * two cards built by createFeedbackView. doSave starts FeedbackSubmitTask with the typed text when
 * it is not empty.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.common.AppConfig;

import com.velridex.android.base.util.CollectionUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈界面
 * 
 */
public class FeedbackActivity extends Activity {

	EditText contentInput;
	private LinearLayout layoutContent;
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
		layoutContent = (LinearLayout) findViewById(R.id.layout_content);
		contentInput = (EditText) findViewById(R.id.et_content);
		inflater = LayoutInflater.from(this);

		loadFeedbacks();
	}

	/**
	 * 加载反馈列表
	 */
	final void loadFeedbacks() {
		new FeedbackLoadTask(this, this, "加载中，请稍候…").execute("");
	}

	void showFeedbacks(JSONArray arr) {
		// The first three children of layoutContent are kept, and only views after them are
		// removed as old cards, so repeated loads do not stack duplicates. Example: with 7
		// children, removeViews(3, 4) leaves 3.
		if (layoutContent.getChildCount() > 3) {
			layoutContent.removeViews(3, layoutContent.getChildCount() - 3);
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			// A card is added only when both its text and its time are present. An entry with a
			// reply but no feedback time still yields its reply card, and the user's card is
			// always added before the reply.
			if (!obj.isNull("content") && !obj.isNull("feedBackTime")) {
				layoutContent.addView(createFeedbackView(
						obj.optString("content"),
						formatTime(Long.valueOf(obj.optLong("feedBackTime"))),
						false));
			}
			if (!obj.isNull("replayContent") && !obj.isNull("replayTime")) {
				layoutContent.addView(createFeedbackView(
						obj.optString("replayContent"),
						formatTime(Long.valueOf(obj.optLong("replayTime"))),
						true));
			}
		}
	}

	@SuppressWarnings("deprecation")
	private View createFeedbackView(String content, String time, Boolean isReply) {
		// attachToRoot is false, so the view takes layout params from layoutContent but is only
		// added by the caller.
		View v = inflater.inflate(R.layout.layout_feedback_content, layoutContent,
				false);
		v.setBackgroundResource(isReply ? R.drawable.bg_box_blue
				: R.drawable.bg_box_yellow);
		((TextView) v.findViewById(R.id.tv_feed_content)).setText(Html
				.fromHtml("<font color='#9C9C9C'>"
						+ (isReply ? "回复内容" : "反馈内容") + "：</font>" + content));
		((TextView) v.findViewById(R.id.tv_feed_time)).setText(time);
		return v;
	}

	private String formatTime(Long time) {
		// time is epoch milliseconds as read from feedBackTime or replayTime.
		return AppConfig.DATE_TIME_FORMAT.format(new Date(time));
	}

	/**
	 * 点击顶部返回按钮回调，关闭当前界面
	 */
	public void doGoBack(View v) {
		finish();
	}

	/**
	 * 提交留言事件
	 */
	public void doSave(View v) {
		if (CollectionUtils.isEmpty(contentInput.getText().toString())) {
			Toast.makeText(this, "请输入需要反馈的意见内容。", Toast.LENGTH_LONG).show();
		} else {
			// 执行留言
			new FeedbackSubmitTask(this, this, "提交中，请稍候…").execute(contentInput
					.getText().toString());
		}
	}

}

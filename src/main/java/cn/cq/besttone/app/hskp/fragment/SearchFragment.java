/*
 * Search screen. The user either types a keyword and presses the search button, or taps one of ten
 * keywords drawn at random from a fixed list and shown in a KeywordsFlow. Both paths end in
 * openSearchDetail, which opens CommonActivity hosting a ProductListFragment2 with the keyword in
 * its argument bundle. The change button clears the flow, draws a new random set and shows it with
 * one of two animation types chosen at random.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.customui.KeywordsFlow;

import java.util.Random;

public class SearchFragment extends Fragment implements View.OnClickListener {

	private Context activity;
	private Button changeButton;
	private EditText keywordInput;
	private ImageButton searchButton;
	private KeywordsFlow keywordsFlow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_search, container,
				false);

		initViews(view);

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Candidate keywords, 34 in all. fillKeywords samples from them with replacement.
	 */
	private String[] keywords = { "小家电维修", "电脑清洗", "电脑维修", "洗衣机清洗", "洗衣机维修",
			"冰箱清洗", "冰箱维修", "油烟机清洗", "油烟机维修", "电视机屏幕清洗", "电视机维修", "空调清洗",
			"空调维修", "金牌月嫂", "银牌月嫂", "铜牌月嫂", "全天保姆", "半天保姆", "金牌育儿嫂",
			"银牌育儿嫂", "铜牌育儿嫂", "催乳", "满月发汗排毒", "玻璃清洗", "喂养宠物", "老人陪聊", "清洗地毯",
			"园艺修剪", "庭院打理", "收拾装饰品", "沙发套拆洗", "包月保洁", "钟点工", "开荒清洁" };

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_keyword_ib:
			// The typed text is sent without any check, so an empty box starts a search with an
			// empty keyword.
			openSearchDetail(keywordInput.getText().toString());
			break;

		case R.id.search_change_btn:
			// Old keywords are cleared before the new set is drawn.
			keywordsFlow.clearKeywords();
			fillKeywords(keywordsFlow, keywords);

			// pick one of the two animation types at random
			int r = new Random().nextInt(2);
			if (1 == r) {
				keywordsFlow.showKeywords(1);
			} else {
				keywordsFlow.showKeywords(2);
			}
			break;
		}
	}

	private void initViews(View view) {

		TextView topTitle = (TextView) view.findViewById(R.id.tv_title);
		topTitle.setText("搜索");

		changeButton = (Button) view.findViewById(R.id.search_change_btn);
		keywordInput = (EditText) view.findViewById(R.id.search_keyword_edt);
		searchButton = (ImageButton) view.findViewById(R.id.search_keyword_ib);
		keywordsFlow = (KeywordsFlow) view.findViewById(R.id.search_keyword_flow);

		searchButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);

		keywordsFlow.setDuration(800L);
		// fillKeywords, called next, sets its own keyword click listener, which opens the search
		// for the tapped keyword.
		keywordsFlow.setOnKeywordClickListener(this);
		fillKeywords(keywordsFlow, keywords);
		// The first display uses animation type 1; later, the change button picks type 1 or 2 at
		// random.
		keywordsFlow.showKeywords(1);
	}

	private void fillKeywords(KeywordsFlow kf, String[] textArray) {
		Random random = new Random();
		// Draws ten indexes in the range 0 to length-1 with replacement. With 34 keywords, the
		// same keyword can appear twice in one set.
		for (int i = 0; i < 10; i++) {
			kf.addKeyword(textArray[random.nextInt(textArray.length)]);
		}
		kf.setOnKeywordClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast assumes every keyword view is a TextView; its text becomes the search
				// keyword.
				String clickItem = ((TextView) v).getText().toString();
				openSearchDetail(clickItem);
			}
		});
	}

	private void openSearchDetail(String keyword) {
		Intent intent = new Intent(activity, CommonActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("topTitle", "服务详情");
		// The fragment instance is passed as an intent extra, which works because
		// ProductListFragment2 is Serializable.
		intent.putExtra("fragment", new ProductListFragment2());
		intent.putExtra("fragmentName", "searchDetailFragment");
		bundle.putBoolean("hide", true);
		// This key must match the "keyWord" argument that ProductListFragment2.onCreate reads.
		bundle.putString("keyWord", keyword);
		intent.putExtra("bundle", bundle);
		activity.startActivity(intent);
	}

}

/*
 * Shows one news campaign's title and content and shares it through ShareHelper when the button is
 * tapped.
 */
package cn.cq.besttone.app.hskp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.common.ShareHelper;
import cn.cq.besttone.app.hskp.net.response.NewsItem;

/** A campaign of the news (intent_key_news): the user joins it by sharing it. */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private NewsItem newsItem;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// The title and home-as-up are set after the base class builds the action bar.
		actionBar.setTitle(R.string.title_share);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// intent_key_news must carry a NewsItem, because its title and content are read directly
		// below.
		newsItem = (NewsItem) getIntent().getSerializableExtra("intent_key_news");
		((TextView) findViewById(R.id.share_title)).setText(newsItem.title);
		((TextView) findViewById(R.id.share_content)).setText(newsItem.content);
		findViewById(R.id.share_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Shares the fixed share URL string, with the text made of the title and content joined by
		// one space.
		ShareHelper.shareToAll(this, getString(R.string.text_share_url), newsItem.title + " " + newsItem.content);
	}
}

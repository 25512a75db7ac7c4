package cn.cq.besttone.app.hskp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.fragment.BookOrderFragment;
import cn.cq.besttone.app.hskp.model.Attributes;
import cn.cq.besttone.app.hskp.model.ContentItem;

import java.util.HashMap;
import java.util.Map;

public class PreferentialActivity extends Activity {

	private ContentItem adBanner;

	private WebView webView;

	ProgressBar progressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferential);

		adBanner = (ContentItem) getIntent().getSerializableExtra("adBanner");
		webView = (WebView) findViewById(R.id.preferential_wv);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		String userId = getIntent().getStringExtra("userId");
		// The userId is appended with "&", so the banner URL is joined as if it already carries a
		// query string.
		String loadUrl = adBanner.getUrl() + "&userId=" + userId;
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new PreferentialWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.loadUrl(loadUrl);
	}

	/**
	 * 解析ActiveWebUrl的query参数
	 * 
	 * @param url
	 * @return
	 */
	private Map<String, String> parseParams(String url) {
		String queryString = url.substring(9, url.length());
		String[] params = queryString.split("&");
		Map<String, String> map = new HashMap<String, String>(params.length);
		for (String param : params) {
			// Only the text up to a second "=" is kept, so "a=b=c" stores "b". A repeated name
			// overwrites the earlier value in the map.
			String[] individual = param.split("=");
			// "name=" and a bare "name" have no second part; they read as an empty value.
			map.put(individual[0], individual.length > 1 ? individual[1] : "");
		}
		return map;
	}

	/**
	 * 拦截active://链接并打开预定服务，其余链接在当前WebView中加载
	 */
	protected class PreferentialWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("active://")) {
				Map<String, String> activeParams = parseParams(url);
				Attributes attributes = new Attributes();
				attributes.setUnit("P");
				attributes.setType(activeParams.get("goodsId"));
				attributes.setName(activeParams.get("supplierId"));
				attributes.setValue(activeParams.get("promotionId"));
				// Names are percent-decoded here, while the ids are stored exactly as they appear
				// in the URL.
				attributes.setHint(Uri.decode(activeParams.get("goodsName")));
				attributes.setLabel(Uri.decode(activeParams.get("supplierName")));

				Intent intent = new Intent(PreferentialActivity.this,
						CommonActivity.class);
				intent.putExtra("topTitle", "预定服务");
				intent.putExtra("fragment", new BookOrderFragment());
				intent.putExtra("fragmentName", "bookOrderFragment");
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", attributes);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			} else {
				webView.loadUrl(url);
			}
			// Returning true for every URL means the WebView never follows a link by itself; each
			// link goes through one of the two branches above.
			return true;
		}
	}

	/**
	 * 显示页面加载进度
	 */
	protected class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar hides only at exactly 100 and shows again for any lower value, so a new page
			// load brings it back.
			if (newProgress == 100) {
				progressBar.setVisibility(View.INVISIBLE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
		}
	}

}

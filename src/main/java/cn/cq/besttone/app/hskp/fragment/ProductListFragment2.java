/*
 * Shows keyword search results as a paged product list. The keyword comes from the "keyWord"
 * fragment argument. pageIndex is the page counter shared with the refresh, previous and next
 * listeners: each listener changes it and then calls reload. Each reload starts a new
 * KeywordSearchTask, which replaces products, toggles the paging buttons and notifies the adapter.
 * Tapping an item opens the product detail screen in CommonActivity.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.adapter.ProductListAdapter;
import cn.cq.besttone.app.hskp.common.ImageLoader;
import cn.cq.besttone.app.hskp.model.Goods;
import cn.cq.besttone.app.hskp.view.AppleListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductListFragment2 extends Fragment implements AdapterView.OnItemClickListener, Serializable {

	private static final long serialVersionUID = -9150838758146885562L;

	private String keyWord;

	private ImageLoader imageLoader;

	/**
	 * Activity context captured in onCreate. The search task uses it for toasts, and item clicks
	 * use it to build intents.
	 */
	Context activity;

	ProductListAdapter adapter;

	AppleListView listView;

	/**
	 * Backing list shared with the adapter. KeywordSearchTask clears and refills this same list
	 * object, and the adapter shows the change after notifyDataSetChanged.
	 */
	List<Goods> products;

	static final int PAGE_SIZE = 20;

	/**
	 * One-based page number. KeywordSearchTask reads it, and the paging listeners change it.
	 */
	int pageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();

		// The fragment must have arguments, or getArguments returns null. A missing "keyWord"
		// leaves the keyword null.
		keyWord = getArguments().getString("keyWord");
		products = new ArrayList<Goods>();

		imageLoader = new ImageLoader(CRApplication.getService().getClient(), activity);
		// The adapter must exist before onCreateView, because initViews attaches it to the list
		// view.
		adapter = new ProductListAdapter(activity, products, imageLoader);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_product, container, false);

		initViews(view);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every start goes back to page 1, so returning to this screen drops the page the user had
		// reached.
		pageIndex = 1;

		reload();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(activity, CommonActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("topTitle", "服务详情");
		intent.putExtra("fragment", new ProductDetailFragment());
		intent.putExtra("fragmentName", "productDetailFragment");
		// The clicked Goods is passed as Serializable. Its category id must parse as an integer,
		// or parseInt throws NumberFormatException.
		bundle.putSerializable("data", (Serializable) parent.getAdapter().getItem(position));
		bundle.putInt("query", Integer.parseInt(((Goods) parent.getAdapter().getItem(position)).getCategoryId()));
		bundle.putString("regions", "隐藏");
		intent.putExtra("bundle", bundle);
		startActivity(intent);

	}

	private void initViews(View view) {

		// The shared fragment_product layout has category, sort and location controls; this screen
		// hides all three.
		view.findViewById(R.id.product_category_rg).setVisibility(View.GONE);
		view.findViewById(R.id.product_sort_rg).setVisibility(View.GONE);
		view.findViewById(R.id.product_locate_tv).setVisibility(View.GONE);

		listView = (AppleListView) view.findViewById(R.id.nurse_list_lv);
		listView.setAdapterWithTime(adapter);
		listView.setRefreshListener(new FirstPageRefreshListener(this));

		listView.setPrevPageListener(new PrevPageClickListener(this));
		listView.setNextPageListener(new NextPageClickListener2(this));
		// Both paging buttons start hidden, and the first search response decides which ones to
		// show.
		listView.hidePrevPage();
		listView.hideNextPage();
		listView.setOnItemClickListener(this);
	}

	private void queryProducts(String keyword) {
		// The single empty string only satisfies the String[] cast in KeywordSearchTask.request.
		// The keyword itself is passed to the constructor.
		new KeywordSearchTask(this, activity, "操作中,请稍候...", keyword).execute(new String[] { "" });
	}

	final void reload() {
		queryProducts(keyWord);
	}
}

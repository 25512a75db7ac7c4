/*
 * Shows one service item taken from the "data" argument: its image, name, price, supplier and
 * regions, plus two text blocks that start collapsed. All clicks go through one switch. The expand
 * buttons toggle their text in place, and the staff button forwards every argument to
 * StaffListFragment. The booking button opens BookOrderFragment, or LoginFragment when nobody is
 * logged in, and evaluate opens EvaluateDetailActivity. Fragments reach CommonActivity as
 * Serializable extras, and ProductListFragment passes this class that way, so it must be
 * Serializable.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.activity.EvaluateDetailActivity;
import cn.cq.besttone.app.hskp.model.Goods;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.util.ImageLoader;

import java.io.Serializable;
import java.lang.ref.SoftReference;

/**
 * 服务项目详情（参数data为Goods，另有query、regions、districtId，原样转给可选人员列表）.
 */
public class ProductDetailFragment extends Fragment implements View.OnClickListener, Serializable {

	private static final long serialVersionUID = -2675402203458337194L;
	/** 服务内容、服务标准收起时显示的行数 */
	private static final int COLLAPSED_LINES = 3;

	Context context;
	Goods product;
	private TextView contentText;
	private TextView standardText;

	public ProductDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Arguments are read here, so this fragment must be created with a Bundle holding "data";
		// otherwise getArguments() is null and this line throws.
		product = (Goods) getArguments().getSerializable("data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
		new ImageLoader(CRApplication.getService().getClient(), context).display(
				new SoftReference<ImageView>((ImageView) view.findViewById(R.id.product_detail_icon)),
				product.getImage(), R.drawable.icon);
		setHtmlText(view, R.id.product_detail_name_tv, R.string.product_list_name, product.getName());
		// A null or zero price shows the negotiable text. Otherwise the price and its label are
		// joined with "元/" and filled into the price format.
		if (product.getPrice() == null || product.getPrice() == 0) {
			((TextView) view.findViewById(R.id.product_detail_price_tv)).setText("商品价格: 面议");
		} else {
			setHtmlText(view, R.id.product_detail_price_tv, R.string.product_price,
					product.getPrice() + "元/" + product.getPriceLabel());
		}
		setHtmlText(view, R.id.product_detail_suppliername_tv, R.string.product_suppliername, product.getSupplierName());
		String regions = getArguments().getString("regions");
		// ProductListFragment sends "隐藏" when no district is chosen, and the regions row is then
		// removed from the layout.
		if ("隐藏".equals(regions)) {
			view.findViewById(R.id.product_detail_regions_tv).setVisibility(View.GONE);
		} else {
			setHtmlText(view, R.id.product_detail_regions_tv, R.string.product_regions, regions);
		}

		contentText = (TextView) view.findViewById(R.id.product_detail_content_tv);
		contentText.setText(product.getContent());
		// Both blocks start at exactly COLLAPSED_LINES, which toggle later tests to decide which
		// way to switch.
		contentText.setMaxLines(COLLAPSED_LINES);
		standardText = (TextView) view.findViewById(R.id.product_detail_standard_tv);
		standardText.setText(product.getServeStandard());
		standardText.setMaxLines(COLLAPSED_LINES);

		view.findViewById(R.id.product_detail_content_more_ib).setOnClickListener(this);
		view.findViewById(R.id.product_detail_standard_more_ib).setOnClickListener(this);
		view.findViewById(R.id.product_detail_optional_staff_btn).setOnClickListener(this);
		view.findViewById(R.id.product_detail_designee_btn).setOnClickListener(this);
		view.findViewById(R.id.product_detail_evaluate_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Cases that end with break share the ending below, which attaches bundle under "bundle"
		// and starts CommonActivity. Cases that return skip that ending.
		Intent intent = new Intent(context, CommonActivity.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.product_detail_content_more_ib:
			toggle(contentText, (ImageView) v);
			return;
		case R.id.product_detail_standard_more_ib:
			toggle(standardText, (ImageView) v);
			return;
		case R.id.product_detail_optional_staff_btn:// 可选人员
			intent.putExtra("topTitle", "可选人员");
			intent.putExtra("fragment", new StaffListFragment());
			intent.putExtra("fragmentName", "staffListFragment");
			// 同样的参数：data、query、regions、districtId
			bundle.putAll(getArguments());
			break;
		case R.id.product_detail_designee_btn:// 指派人员
			bundle.putSerializable("data", product);
			// Login is judged by CollectionUtils on CRApplication's user. Without a user, the
			// login screen opens with "book" set, and the product still travels in the bundle.
			if (CollectionUtils.isNotEmpty(CRApplication.getUserInfo(context))) {
				intent.putExtra("topTitle", "预定服务");
				intent.putExtra("fragment", new BookOrderFragment());
				intent.putExtra("fragmentName", "bookOrderFragment");
			} else {
				intent.putExtra("topTitle", "我的账号");
				intent.putExtra("fragment", new LoginFragment());
				intent.putExtra("fragmentName", "loginFragment");
				intent.putExtra("book", "book");
				Toast.makeText(context, "请先执行登录操作", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.product_detail_evaluate_btn:// 评价
			// Evaluation replaces the prepared intent and passes the product directly as "data",
			// not inside a bundle.
			intent = new Intent(context, EvaluateDetailActivity.class);
			intent.putExtra("data", product);
			startActivity(intent);
			return;
		default:
			return;
		}
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * 展开或收起文字，按钮图标随之切换.
	 */
	private void toggle(TextView textView, ImageView button) {
		// The current line limit picks the direction. Exactly COLLAPSED_LINES means collapsed, so
		// the text expands to Integer.MAX_VALUE; any other value collapses it back.
		boolean expand = textView.getMaxLines() == COLLAPSED_LINES;
		textView.setMaxLines(expand ? Integer.MAX_VALUE : COLLAPSED_LINES);
		button.setImageResource(expand ? R.drawable.product_detail_more2 : R.drawable.product_detail_more1);
	}

	/**
	 * The text is formatted into the string resource first, and the result is then parsed as HTML,
	 * so tags in either render. With a %s placeholder, a null text shows as "null".
	 */
	private void setHtmlText(View view, int viewId, int formatId, String text) {
		((TextView) view.findViewById(viewId)).setText(Html.fromHtml(String.format(getString(formatId), text)));
	}
}

/*
 * Shows an EmployeeProfile's goods content and service standard, either one or both, depending on
 * the title extra of the host activity's intent. onCreate reads the profile from the "data"
 * argument and reads the title. bindViews fills both text views, then hides at most one section.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.EmployeeProfile;

import java.io.Serializable;

public class ProductContentFragment extends Fragment implements Serializable {
	private static final long serialVersionUID = -7040564384557552524L;
	
	private TextView contentText;
	private TextView standardText;
	private EmployeeProfile product;
	private String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		product = (EmployeeProfile) bundle.getSerializable("data");
		title = getActivity().getIntent().getStringExtra("title");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_content_standard, container,false);
		bindViews(view);
		
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	private void bindViews(View view) {
		contentText = (TextView) view.findViewById(R.id.product_detail_content_tv);
		contentText.setText(product.getGoodsContent());
		standardText = (TextView) view.findViewById(R.id.product_detail_standard_tv);
		standardText.setText(product.getServeStandard());
		// A title of "服务内容" hides the standard section and "服务标准" hides the content section. Any
		// other or missing title leaves both visible, and both texts are set either way.
		if ("服务内容".equals(title)) {
			view.findViewById(R.id.product_detail_standard_rl).setVisibility(View.GONE);
		}else if ("服务标准".equals(title)) {
			view.findViewById(R.id.product_detail_content_rl).setVisibility(View.GONE);
		}
	}
}

/*
 * Edits one text field and a remark and returns them to the caller as a JSON array string and a
 * trimmed remark string. fillFromIntent restores both from the launching intent when
 * "key_order_ex_list" is present. onClick writes them back, sets RESULT_OK and finishes.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.library.core.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderExMonthlyCleaningActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText detailEdit, remarkEdit;
	private Intent intent = null;

	/**
	 * Only an entry with typeId "101" is applied, and the last such entry wins. The remark is
	 * cleared when its extra is missing. An entry without "typeId" or "value" throws JSONException
	 * and ends the loop.
	 */
	private void fillFromIntent() {
		intent = getIntent();
		if (intent.hasExtra("key_order_ex_list")) {
			String remark = intent.getStringExtra("key_order_ex_leavecomments");
			remarkEdit.setText(remark != null ? remark : "");
			String list = intent.getStringExtra("key_order_ex_list");
			try {
				JSONArray exArrays = new JSONArray(list);
				int size = exArrays.length();
				for (int i = 0; i < size; i++) {
					JSONObject item = (JSONObject) exArrays.get(i);
					String type = item.getString("typeId");
					if ("101".equals(type)) {
						detailEdit.setText(item.getString("value"));
					}
				}
				LogUtil.d("OrderExMonthlyCleaningActivity", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String industryName = null;

	@Override
	protected void setActionBar() {
		super.setActionBar();
		LogUtil.d("OrderExMonthlyCleaningActivity", "setActionBar");
		
		actionBar.setTitle(industryName);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored before super.onCreate so setActionBar sees it if called from inside that call.
		industryName = getIntent().getStringExtra("key_industry_name");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_order_extra_monthlycleaning);

		findViewById(R.id.order_extra_monthlycleaning_ok).setOnClickListener(
				this);
		detailEdit = (EditText) findViewById(R.id.order_extra_monthlycleaning_hour);
		remarkEdit = (EditText) findViewById(R.id.remark);
		
		// Must come after both fields are looked up.
		fillFromIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_extra_monthlycleaning_ok:
			intent = new Intent();
			JSONArray list = new JSONArray();
			try {
				// The array holds at most one entry: text " 4 " gives
				// [{"typeId":"101","value":"4","sort":1}], while blank text gives "[]", which is
				// still returned with RESULT_OK.
				if(!TextUtils.isEmpty(detailEdit.getText().toString().trim())) {
					JSONObject item1 = new JSONObject();
					item1.put("typeId", "101");
					item1.put("value", detailEdit.getText().toString().trim());
					item1.put("sort", 1);
					list.put(item1);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtil.d("OrderExMonthlyCleaningActivity", list.toString());
			intent.putExtra("key_order_ex_list", list.toString());
			intent.putExtra("key_order_ex_leavecomments", remarkEdit.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

}

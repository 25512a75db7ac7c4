/*
 * Collects two text fields and a remark and returns them to the caller as a JSON array of typeId,
 * value and sort entries under "key_order_ex_list", plus the trimmed remark under
 * "key_order_ex_leavecomments". At start-up fillFromIntent reads the same two extras so earlier
 * answers reappear. onClick writes them back, sets RESULT_OK and finishes.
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

public class OrderExHourlyWorkerActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText firstEdit, secondEdit, remarkEdit;
	private Intent intent = null;

	/**
	 * Does nothing unless "key_order_ex_list" is present. Only "801" and "802" are used, and a
	 * later entry with the same typeId overwrites an earlier one. An entry missing a key throws
	 * JSONException, which stops the loop and keeps the earlier entries.
	 */
	private void fillFromIntent() {
		intent = getIntent();
		if (intent.hasExtra("key_order_ex_list")) {
			String list = intent.getStringExtra("key_order_ex_list");
			String remark = intent.getStringExtra("key_order_ex_leavecomments");
			remarkEdit.setText(remark != null ? remark : "");
			try {
				JSONArray exArrays = new JSONArray(list);
				int size = exArrays.length();
				for (int i = 0; i < size; i++) {
					JSONObject item = (JSONObject) exArrays.get(i);
					String type = item.getString("typeId");
					if ("801".equals(type)) {
						firstEdit.setText(item.getString("value"));
					} else if ("802".equals(type)) {
						secondEdit.setText(item.getString("value"));
					}
				}
				LogUtil.d("OrderExHourlyWorkerActivity", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private String industryName = null;

	@Override
	protected void setActionBar() {
		super.setActionBar();
		LogUtil.d("OrderExHourlyWorkerActivity", "setActionBar");
		
		actionBar.setTitle(industryName);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the title is in place if setActionBar runs inside that
		// call.
		industryName = getIntent().getStringExtra("key_industry_name");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_order_extra_hourlyworker);

		findViewById(R.id.order_extra_hourlyworker_ok).setOnClickListener(this);
		firstEdit = (EditText) findViewById(R.id.order_extra_hourlyworker_content);
		secondEdit = (EditText) findViewById(R.id.order_extra_hourlyworker_hour);
		remarkEdit = (EditText) findViewById(R.id.remark);

		// Must follow the findViewById calls, since it writes into those fields.
		fillFromIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_extra_hourlyworker_ok:
			intent = new Intent();
			JSONArray list = new JSONArray();
			try {
				// Blank or whitespace-only fields produce no entry, and sort numbers stay fixed:
				// with only the second field holding "3", the array is
				// [{"typeId":"802","value":"3","sort":2}].
				if(!TextUtils.isEmpty(firstEdit.getText().toString().trim())) {
					JSONObject item1 = new JSONObject();
					item1.put("typeId", "801");
					item1.put("value", firstEdit.getText().toString().trim());
					item1.put("sort", 1);
					list.put(item1);
				}
				
				if(!TextUtils.isEmpty(secondEdit.getText().toString().trim())) {
					JSONObject item2 = new JSONObject();
					item2.put("typeId", "802");
					item2.put("value", secondEdit.getText().toString().trim());
					item2.put("sort", 2);
					list.put(item2);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtil.d("OrderExHourlyWorkerActivity", list.toString());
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

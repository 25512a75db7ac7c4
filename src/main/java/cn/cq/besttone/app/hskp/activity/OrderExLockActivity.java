/*
 * Edits two text fields and a remark, returned to the caller as a JSON array of typeId, value and
 * sort entries and a trimmed remark string. fillFromIntent pre-fills the views from the same
 * extras when the screen opens. onClick rebuilds both extras from the current text, sets RESULT_OK
 * and finishes, so the caller can pass the result back in to reopen the screen.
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

public class OrderExLockActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText firstEdit, secondEdit, remarkEdit;
	private Intent intent = null;

	/**
	 * Skipped entirely, remark included, when "key_order_ex_list" is absent. A null remark clears
	 * the field. Entries other than "601" and "602" are ignored, and duplicates leave the last
	 * value. A missing key throws JSONException and stops at that entry.
	 */
	private void fillFromIntent() {
		intent = getIntent();
		if (intent.hasExtra("key_order_ex_list")) {
			String remark = intent
					.getStringExtra("key_order_ex_leavecomments");
			remarkEdit.setText(remark != null ? remark : "");

			String list = intent.getStringExtra("key_order_ex_list");
			try {
				JSONArray exArrays = new JSONArray(list);
				int size = exArrays.length();
				for (int i = 0; i < size; i++) {
					JSONObject item = (JSONObject) exArrays.get(i);
					String type = item.getString("typeId");
					if ("601".equals(type)) {
						firstEdit.setText(item.getString("value"));
					} else if ("602".equals(type)) {
						secondEdit.setText(item.getString("value"));
					}
				}
				LogUtil.d("OrderExLockActivity", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String industryName = null;

	@Override
	protected void setActionBar() {
		super.setActionBar();
		LogUtil.d("OrderExLockActivity", "setActionBar");
		
		actionBar.setTitle(industryName);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so setActionBar can use it should it be called during that
		// call.
		industryName = getIntent().getStringExtra("key_industry_name");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_order_extra_lock);

		findViewById(R.id.order_extra_lock_ok).setOnClickListener(
				this);
		firstEdit = (EditText) findViewById(R.id.order_extra_lock_door);
		secondEdit = (EditText) findViewById(R.id.order_extra_lock_brand);
		remarkEdit = (EditText) findViewById(R.id.remark);
		
		// Depends on the EditText fields above being assigned first.
		fillFromIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_extra_lock_ok:
			intent = new Intent();
			JSONArray list = new JSONArray();
			try {
				// Each field is trimmed and added only if non-empty, keeping its own sort: filling
				// just the second field with " x " gives [{"typeId":"602","value":"x","sort":2}],
				// and filling neither gives "[]".
				if(!TextUtils.isEmpty(firstEdit.getText().toString().trim())) {
					JSONObject item1 = new JSONObject();
					item1.put("typeId", "601");
					item1.put("value", firstEdit.getText().toString().trim());
					item1.put("sort", 1);
					list.put(item1);
				}
				
				if(!TextUtils.isEmpty(secondEdit.getText().toString().trim())) {
					JSONObject item2 = new JSONObject();
					item2.put("typeId", "602");
					item2.put("value", secondEdit.getText().toString().trim());
					item2.put("sort", 2);
					list.put(item2);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtil.d("OrderExLockActivity", list.toString());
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

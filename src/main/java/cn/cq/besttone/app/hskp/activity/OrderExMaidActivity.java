/*
 * Edits three text fields, a two-button radio choice and a remark, then returns them to the caller
 * as a JSON array of typeId, value and sort entries plus a remark string. fillFromIntent restores
 * a previous array: it writes text entries into their fields and checks the matching radio button,
 * which in turn sets selectedValue through onCheckedChanged. onClick reads the fields and
 * selectedValue back into the same format, sets RESULT_OK and finishes.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.library.core.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderExMaidActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private EditText firstEdit, secondEdit, fourthEdit, remarkEdit;
	private Intent intent = null;
	/**
	 * "1" or "2" once a button is checked, otherwise null, in which case onClick omits the "203"
	 * entry.
	 */
	private String selectedValue = null;

	/**
	 * Mirrors onCheckedChanged: 1 checks opt_1 and 2 checks opt_2. Any other number changes
	 * nothing.
	 */
	private void selectRadioByValue(String value) {
		switch (Integer.parseInt(value)) {
		case 1:
			((RadioButton) findViewById(R.id.order_extra_maid_opt_1)).setChecked(true);
			break;
		case 2:
			((RadioButton) findViewById(R.id.order_extra_maid_opt_2)).setChecked(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Acts only when "key_order_ex_list" is present. Types "201", "202" and "204" go to text
	 * fields and "203" to the radio group; other types are ignored, and a repeated type keeps its
	 * last value. An entry without "typeId" or "value" raises JSONException and ends the loop with
	 * earlier entries kept.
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
					if ("201".equals(type)) {
						firstEdit.setText(item.getString("value"));
					} else if ("202".equals(type)) {
						secondEdit.setText(item.getString("value"));
					} else if ("203".equals(type)) {
						selectRadioByValue(item.getString("value"));
					} else if ("204".equals(type)) {
						fourthEdit.setText(item.getString("value"));
					}
				}
				LogUtil.d("OrderExMaidActivity", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String industryName = null;

	@Override
	protected void setActionBar() {
		super.setActionBar();
		LogUtil.d("OrderExMaidActivity", "setActionBar");
		
		actionBar.setTitle(industryName);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fetched before super.onCreate so the title is available if setActionBar runs inside it.
		industryName = getIntent().getStringExtra("key_industry_name");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_order_extra_maid);

		firstEdit = (EditText) findViewById(R.id.order_extra_maid_plan);
		secondEdit = (EditText) findViewById(R.id.order_extra_maid_source);
		fourthEdit = (EditText) findViewById(R.id.order_extra_maid_figure);
		remarkEdit = (EditText) findViewById(R.id.remark);

		findViewById(R.id.order_extra_maid_ok).setOnClickListener(this);
		RadioGroup gopt = (RadioGroup) findViewById(R.id.order_extra_maid_opts);
		// Registered before fillFromIntent so that restoring a checked button also sets
		// selectedValue.
		gopt.setOnCheckedChangeListener(this);
		
		fillFromIntent();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves selectedValue unchanged.
		if (checkedId == R.id.order_extra_maid_opt_2) {
			selectedValue = "2";
		} else if (checkedId == R.id.order_extra_maid_opt_1) {
			selectedValue = "1";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_extra_maid_ok:
			intent = new Intent();
			JSONArray list = new JSONArray();
			try {
				// Entries are added in sort order 1 to 4, each only when non-empty, and keep their
				// sort even if earlier ones are skipped: a checked opt_2 alone gives
				// [{"typeId":"203","value":"2","sort":3}].
				if(!TextUtils.isEmpty(firstEdit.getText().toString().trim())) {
					JSONObject item1 = new JSONObject();
					item1.put("typeId", "201");
					item1.put("value", firstEdit.getText().toString().trim());
					item1.put("sort", 1);
					list.put(item1);
				}
				
				if(!TextUtils.isEmpty(secondEdit.getText().toString().trim())) {
					JSONObject item2 = new JSONObject();
					item2.put("typeId", "202");
					item2.put("value", secondEdit.getText().toString().trim());
					item2.put("sort", 2);
					list.put(item2);
				}
				
				if(!TextUtils.isEmpty(selectedValue)) {
					JSONObject item3 = new JSONObject();
					item3.put("typeId", "203");
					item3.put("value", selectedValue);
					item3.put("sort", 3);
					list.put(item3);
				}
				
				if(!TextUtils.isEmpty(fourthEdit.getText().toString().trim())) {
					JSONObject item4 = new JSONObject();
					item4.put("typeId", "204");
					item4.put("value", fourthEdit.getText().toString().trim());
					item4.put("sort", 4);
					list.put(item4);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached even after a JSONException, so a partly built array is returned.
			LogUtil.d("OrderExMaidActivity", list.toString());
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

/*
 * Lets the user pick one option from a radio group and fill two text fields and a remark, then
 * returns them to the caller as a JSON array string and a remark string. On start, fillFromIntent
 * parses an array in the same format from the launching intent and writes each entry back into its
 * view, so the screen can reopen with earlier answers. onCheckedChanged keeps selectedType in step
 * with the checked button. onClick serialises selectedType and the trimmed texts, sets RESULT_OK
 * and finishes.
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

public class OrderExElectronicalRepairActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private EditText detailEdit, extraEdit, remarkEdit;
	private Intent intent = null;
	/**
	 * Numeric code of the checked radio button as a string, or null while none has been checked;
	 * onClick then leaves out the "401" entry.
	 */
	private String selectedType = null;

	/**
	 * Must stay the exact inverse of onCheckedChanged, or a reopened screen would show or return a
	 * different choice. Checking a button here fires onCheckedChanged, which is how selectedType
	 * gets restored.
	 */
	private void selectRadioByValue(String value) {
		// A value with no case, such as 14, leaves every button as it was.
		switch (Integer.parseInt(value)) {
		case 1:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_az)).setChecked(true);
			break;
		case 2:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_ay)).setChecked(true);
			break;
		case 3:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_ax)).setChecked(true);
			break;
		case 4:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_aw)).setChecked(true);
			break;
		case 5:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_av)).setChecked(true);
			break;
		case 6:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_au)).setChecked(true);
			break;
		case 7:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_at)).setChecked(true);
			break;
		case 8:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_as)).setChecked(true);
			break;
		case 9:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_ar)).setChecked(true);
			break;
		case 10:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_aq)).setChecked(true);
			break;
		case 11:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_ap)).setChecked(true);
			break;
		case 12:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_ao)).setChecked(true);
			break;
		// Codes 22 and 13 fall outside the 1 to 12 run and belong to opt_an and opt_ba;
		// onCheckedChanged must pair them the same way.
		case 22:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_an)).setChecked(true);
			break;
		case 13:
			((RadioButton) findViewById(R.id.order_extra_electronical_repair_opt_ba)).setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only when "key_order_ex_list" is present; without it not even the remark is filled.
	 * Entries apply in array order, so a later entry with the same typeId wins, and unknown
	 * typeIds are skipped.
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
					// An entry lacking "typeId" or "value" throws JSONException, ending the loop;
					// entries before it stay applied and the log line is skipped.
					JSONObject item = (JSONObject) exArrays.get(i);
					String type = item.getString("typeId");
					if ("401".equals(type)) {
						selectRadioByValue(item.getString("value"));						
					} else if ("402".equals(type)) {
						detailEdit.setText(item.getString("value"));
					} else if ("403".equals(type)) {
						extraEdit.setText(item.getString("value"));
					}
				}
				LogUtil.d("OrderExElectronicalRepairActivity", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private String industryName = null;

	@Override
	protected void setActionBar() {
		super.setActionBar();
		LogUtil.d("OrderExElectronicalRepairActivity", "setActionBar");
		
		actionBar.setTitle(industryName);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so setActionBar finds the title already set, even if it runs
		// inside that call.
		industryName = getIntent().getStringExtra("key_industry_name");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_order_extra_electronical_repair);

		findViewById(R.id.order_extra_electronical_repair_ok).setOnClickListener(this);
		RadioGroup gopt = (RadioGroup) findViewById(R.id.order_extra_electronical_repair_opts);
		// Registered before fillFromIntent so that restoring a checked button also sets
		// selectedType.
		gopt.setOnCheckedChangeListener(this);
		detailEdit = (EditText) findViewById(R.id.order_extra_electronical_repair_detail);
		extraEdit = (EditText) findViewById(R.id.order_extra_electronical_repair_extra);
		remarkEdit = (EditText) findViewById(R.id.remark);
		
		// Runs last because it writes into the views looked up above.
		fillFromIntent();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.order_extra_electronical_repair_opt_az:
			selectedType = "1";
			break;
		case R.id.order_extra_electronical_repair_opt_ay:
			selectedType = "2";
			break;
		case R.id.order_extra_electronical_repair_opt_ax:
			selectedType = "3";
			break;
		case R.id.order_extra_electronical_repair_opt_aw:
			selectedType = "4";
			break;
		case R.id.order_extra_electronical_repair_opt_av:
			selectedType = "5";
			break;
		case R.id.order_extra_electronical_repair_opt_au:
			selectedType = "6";
			break;
		case R.id.order_extra_electronical_repair_opt_at:
			selectedType = "7";
			break;
		case R.id.order_extra_electronical_repair_opt_as:
			selectedType = "8";
			break;
		case R.id.order_extra_electronical_repair_opt_ar:
			selectedType = "9";
			break;
		case R.id.order_extra_electronical_repair_opt_aq:
			selectedType = "10";
			break;
		case R.id.order_extra_electronical_repair_opt_ap:
			selectedType = "11";
			break;
		case R.id.order_extra_electronical_repair_opt_ao:
			selectedType = "12";
			break;
		case R.id.order_extra_electronical_repair_opt_an:
			selectedType = "22";
			break;
		case R.id.order_extra_electronical_repair_opt_ba:
			selectedType = "13";
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_extra_electronical_repair_ok:
			intent = new Intent();
			JSONArray list = new JSONArray();
			try {
				// An entry is added only for a non-empty value but keeps its fixed sort number;
				// with only the second text field holding "  x ", the array is
				// [{"typeId":"403","value":"x","sort":3}].
				if(!TextUtils.isEmpty(selectedType)) {
					JSONObject item1 = new JSONObject();
					item1.put("typeId", "401");
					item1.put("value", selectedType);
					item1.put("sort", 1);
					list.put(item1);
				}
				
				if(!TextUtils.isEmpty(detailEdit.getText().toString().trim())) {
					JSONObject item2 = new JSONObject();
					item2.put("typeId", "402");
					item2.put("value", detailEdit.getText().toString().trim());
					item2.put("sort", 2);
					list.put(item2);
				}
				if(!TextUtils.isEmpty(extraEdit.getText().toString().trim())) {
					JSONObject item3 = new JSONObject();
					item3.put("typeId", "403");
					item3.put("value", extraEdit.getText().toString().trim());
					item3.put("sort", 3);
					list.put(item3);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If a put throws, the entries already added are still returned; with nothing filled
			// the extra is "[]" and the result is still RESULT_OK.
			LogUtil.d("OrderExElectronicalRepairActivity", list.toString());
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

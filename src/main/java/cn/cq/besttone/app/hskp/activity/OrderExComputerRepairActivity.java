/*
 * Collects extra order details and returns them to the caller: a type chosen by radio button, two
 * free-text fields and a separate comment. The details travel as a JSON array string under
 * key_order_ex_list, each entry an object with typeId 301, 302 or 303, a value and a sort number.
 * loadExtras reads that same format from the launching intent to refill the form. The confirm
 * click writes it back with RESULT_OK.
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

public class OrderExComputerRepairActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private EditText					faultEdit;
	private EditText					accessoryEdit;
	private EditText					commentEdit;
	/**
	 * Holds "1" or "2" once a radio is checked and null until then; only a non-empty value is
	 * written out as the 301 entry.
	 */
	private String selectedType			= null;
	private String						industryName		= null;
	/**
	 * Holds the launching intent first, and is replaced by a fresh intent on confirm.
	 */
	private Intent	resultIntent;

	/**
	 * Parses the stored value as an int: "1" checks the first radio, "2" the second, and other
	 * numbers change nothing.
	 */
	private void selectRadio(String radioType) {
		switch (Integer.parseInt(radioType)) {
		case 1:
			((RadioButton) findViewById(R.id.order_exergoncy_type_radio1)).setChecked(true);
			break;
		case 2:
			((RadioButton) findViewById(R.id.order_exergoncy_type_radio2)).setChecked(true);
			break;
		}
	}

	private void loadExtras() {
		resultIntent = getIntent();
		// Without the list extra the form stays empty, comment included.
		if (resultIntent.hasExtra("key_order_ex_list")) {
			String jItemList = resultIntent.getStringExtra("key_order_ex_list");
			String leaveComment = resultIntent.getStringExtra("key_order_ex_leavecomments");
			commentEdit.setText(leaveComment == null ? "" : leaveComment);
			JSONArray sortedArray = null;
			try {
				sortedArray = new JSONArray(jItemList);
				int size = sortedArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jo = (JSONObject) sortedArray.get(i);
					String typeId = jo.getString("typeId");

					// Unknown typeIds are skipped, and the entries may come in any order.
					if ("301".equals(typeId))
						selectRadio(jo.getString("value"));
					else if ("302".equals(typeId))
						faultEdit.setText(jo.getString("value"));
					else if ("303".equals(typeId))
						accessoryEdit.setText(jo.getString("value"));
				}
				LogUtil.d("OrderExComputerRepairActivity", jItemList);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void setupActionBar() {
		super.setupActionBar();
		LogUtil.d("OrderExComputerRepairActivity", "setActionBar");
		// industryName comes from the key_industry_name extra read in onCreate.
		actionBar.setTitle(industryName);
		actionBar.setDisplayHomeAsUpEnabled(true);	
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves the previous selection in place.
		if (checkedId == R.id.order_exergoncy_type_radio1) {
			selectedType = "1";
		} else if (checkedId == R.id.order_exergoncy_type_radio2) {
			selectedType = "2";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_exergoncy_button:
			resultIntent = new Intent();
	
			LogUtil.d("OrderExComputerRepairActivity", faultEdit.getText().toString().trim());
			LogUtil.d("OrderExComputerRepairActivity", accessoryEdit.getText().toString().trim());
			// Only non-empty fields become entries, so an untouched form yields "[]"; type 2 plus
			// a text in the first field gives two entries, with sort 1 and 2.
			JSONArray array = new JSONArray();
			try {
				if (!TextUtils.isEmpty(selectedType)) {
					JSONObject json = new JSONObject();
					json.put("typeId", "301");
					json.put("value", selectedType);
					json.put("sort", 1);
					array.put(json);
				}

				if (!TextUtils.isEmpty(faultEdit.getText().toString().trim())) {
					JSONObject json = new JSONObject();
					json.put("typeId", "302");
					json.put("value", faultEdit.getText().toString().trim());
					json.put("sort", 2);
					array.put(json);
				}

				if (!TextUtils.isEmpty(accessoryEdit.getText().toString().trim())) {
					JSONObject json = new JSONObject();
					json.put("typeId", "303");
					json.put("value", accessoryEdit.getText().toString().trim());
					json.put("sort", 3);
					array.put(json);
				}

			} catch (JSONException e) {
				// A JSON failure keeps the entries added before it, and the result is still
				// returned.
				e.printStackTrace();
			}

			LogUtil.d("OrderExComputerRepairActivity", array.toString());
			// The comment travels as its own extra, outside the JSON array.
			resultIntent.putExtra("key_order_ex_list", array.toString());
			resultIntent.putExtra("key_order_ex_leavecomments", commentEdit.getText().toString().trim());
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, because setupActionBar titles the bar with this value and
		// would see null if it ran before this assignment.
		industryName = getIntent().getStringExtra("key_industry_name");
		super.onCreate(savedInstanceState);
		LogUtil.d("OrderExComputerRepairActivity", "onCreate");
		setContentView(R.layout.layout_order_excomputerrepair);
		findViewById(R.id.order_exergoncy_button).setOnClickListener(this);
		faultEdit = (EditText) findViewById(R.id.order_computer_edittext1);
		accessoryEdit = (EditText) findViewById(R.id.order_computer_edittext2);
		commentEdit = (EditText) findViewById(R.id.order_computer_edittext3);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.order_exergoncy_type_radiogroup);
		// The listener is registered before loadExtras, so checking a radio there also sets
		// selectedType, and a refilled form keeps its type on the next confirm.
		radioGroup.setOnCheckedChangeListener(this);
		loadExtras();

	}
}

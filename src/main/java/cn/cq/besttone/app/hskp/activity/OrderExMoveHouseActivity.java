/*
 * Lets the user fill in two extra order items and a remark, then hands them back to the calling
 * screen. onCreate binds the three text fields, and fillFromIntent pre-fills them from any earlier
 * result passed in. The confirm click turns the non-empty fields back into a JSON array and
 * returns it with the remark as RESULT_OK. Input and output use the same two extra keys, so the
 * caller can send back exactly what it received last time.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.library.core.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderExMoveHouseActivity extends BaseActivity implements
		OnClickListener {

	private Intent intent = null;
	private EditText typeId501Edit = null;
	private EditText typeId502Edit = null;	
	private EditText remarksEdit;
	private String industryName = null;

	/**
	 * Runs only after the fields are bound in onCreate. The remark is restored only when the list
	 * extra is also present. Entries whose typeId is neither 501 nor 502 are skipped, and a
	 * repeated typeId overwrites the earlier value. A JSONException stops the loop, but fields
	 * already filled keep their text.
	 */
	private void fillFromIntent() {
		intent = getIntent();
		if(intent.hasExtra("key_order_ex_list")) {
			String leaveComments = intent.getStringExtra("key_order_ex_leavecomments");
			remarksEdit.setText(leaveComments == null ? "" : leaveComments);
			String exList = intent.getStringExtra("key_order_ex_list");
			try {
				JSONArray exListArr = new JSONArray(exList);
				int length = exListArr.length();
				for(int i=0;i<length;i++) {
					JSONObject obj = (JSONObject) exListArr.get(i);
					String typeId = obj.getString("typeId");
					if("501".equals(typeId)) {
						typeId501Edit.setText(obj.getString("value"));
					} else if("502".equals(typeId)) {
						typeId502Edit.setText(obj.getString("value"));
					}
				}
				LogUtil.d("OrderExMoveHouseActivity", exList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void setupActionBar() {
		super.setupActionBar();
		LogUtil.d("OrderExMoveHouseActivity", "setActionBar");
		// industryName comes from the launching intent and may be null if that extra was absent.
		actionBar.setTitle(industryName);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			intent = new Intent();
			JSONArray array = new JSONArray();
			try {
				// A field adds an entry only if its trimmed text is non-empty; 501 gets sort 1 and
				// 502 gets sort 2. For example, with only 502 holding "3", the result is
				// [{"typeId":"502","value":"3","sort":2}], and with both fields empty it is "[]".
				if(!TextUtils.isEmpty(typeId501Edit.getText().toString().trim())) {
					JSONObject obj = new JSONObject();
					obj.put("typeId", "501");
					obj.put("value", typeId501Edit.getText().toString().trim());
					obj.put("sort", 1);
					array.put(obj);
				}
				if(!TextUtils.isEmpty(typeId502Edit.getText().toString().trim())) {
					JSONObject obj = new JSONObject();
					obj.put("typeId", "502");
					obj.put("value", typeId502Edit.getText().toString().trim());
					obj.put("sort", 2);
					array.put(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtil.d("OrderExMoveHouseActivity", array.toString());
			intent.putExtra("key_order_ex_list", array.toString());
			intent.putExtra("key_order_ex_leavecomments", remarksEdit.getText().toString().trim());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate, so setupActionBar already has the title even if the
		// base class calls it during its own onCreate.
		industryName = getIntent().getStringExtra("key_industry_name");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_ex_move_house);
		
		findViewById(R.id.confirm_button).setOnClickListener(this);
		
		typeId501Edit = (EditText) findViewById(R.id.typeId501_edit_text);
		typeId502Edit = (EditText) findViewById(R.id.typeId502_edit_text);
		remarksEdit = (EditText) findViewById(R.id.remarks_edit_text);
		
		// This must come after the findViewById calls, because fillFromIntent writes into these
		// fields.
		fillFromIntent();
	}
}

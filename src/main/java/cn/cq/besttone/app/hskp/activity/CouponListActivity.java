/*
 * Lists the electronic coupons for one order. onCreate reads the required orderCode extra, sets up
 * an empty coupons list with CouponAdapter, then runs CouponListTask with this activity. The
 * adapter reads the activity's coupons field on every call. That list can therefore be filled or
 * replaced, as long as notifyDataSetChanged on couponAdapter follows so the rows appear.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.Option;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends Activity {
    String orderCode;
    List<Option> coupons;
    CouponAdapter couponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        // getExtras returns null when the intent carries no extras, so launching without orderCode
        // fails here.
        orderCode = getIntent().getExtras().getString("orderCode");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("电子券");

        coupons = new ArrayList<Option>();
        ListView listView = (ListView) findViewById(R.id.listView);
        couponAdapter = new CouponAdapter(getBaseContext());
        listView.setAdapter(couponAdapter);
        loadCoupons();
    }

    private void loadCoupons() {
        CouponListTask couponListTask = new CouponListTask(this, this);
        couponListTask.execute(new String[] { "" });
    }

    public void doGoBack(View view) {
        onBackPressed();
    }

    class CouponAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public CouponAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the Option, so callers that need the coupon
            // must index coupons directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CouponViewHolder holder = null;
            // Rows are inflated once and then recycled. The holder stored as the tag saves
            // repeated findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.coupon_list_item, null);
                holder = new CouponViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.title);
                holder.contentText = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (CouponViewHolder) convertView.getTag();
            }

            holder.titleText.setText(coupons.get(position).getKey());
            // The label is shown with the yuan sign appended, so a label of 50 reads "50元".
            holder.contentText.setText(new StringBuilder(String.valueOf(coupons.get(position).getLabel())).append("元").toString());
            return convertView;
        }
    }

    class CouponViewHolder {
        TextView titleText;
        TextView contentText;
    }
}

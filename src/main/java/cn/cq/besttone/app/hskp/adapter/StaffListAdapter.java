/*
 * Binds service staff profiles to list rows and opens booking or detail screens from each row's
 * buttons. getView fills a recycled row from the EmployeeProfile at that position and tags both
 * buttons with it, with the adapter itself as their click listener. onClick reads the tag back and
 * launches CommonActivity with BookOrderFragment, LoginFragment or StaffDetailFragment, plus the
 * profile under "data". The region set through setRegion is shared by every row and is re-applied
 * on each bind.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import com.velridex.android.base.util.ImageLoader;
import cn.cq.besttone.app.hskp.fragment.BookOrderFragment;
import cn.cq.besttone.app.hskp.fragment.LoginFragment;
import cn.cq.besttone.app.hskp.fragment.StaffDetailFragment;
import cn.cq.besttone.app.hskp.model.EmployeeProfile;

import com.velridex.android.base.util.CollectionUtils;

import java.lang.ref.SoftReference;
import java.util.List;

public class StaffListAdapter extends BaseAdapter implements OnClickListener {

    private List<EmployeeProfile> staffList;
    private Context context;
    /**
     * One region text serves all rows; the value "隐藏" hides the region line instead of showing it.
     */
    private String region;
    private ImageLoader imageLoader;

    /**
     * The list is kept by reference, not copied, so changes to it show after notifyDataSetChanged.
     */
    public StaffListAdapter(Context context, List<EmployeeProfile> staffList, ImageLoader imageLoader) {
        this.context = context;
        this.staffList = staffList;
        this.imageLoader = imageLoader;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public int getCount() {
        return staffList.size();
    }

    @Override
    public Object getItem(int position) {
        return getStaff(position);
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, as List.get does.
     */
    public EmployeeProfile getStaff(int position) {
        return staffList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, CommonActivity.class);
        Bundle data = new Bundle();
        // Both buttons carry the row's profile as their tag, set in getView, so the casts below
        // recover the staff member that was tapped.
        switch (v.getId()) {
        case R.id.list_item_book_btn:// 预定
            // Booking needs a logged-in user. Otherwise the login fragment opens instead, with the
            // "book" extra and the same profile, so the booking target travels with it.
            if(CollectionUtils.isNotEmpty(CRApplication.getUserInfo(context))){
                intent.putExtra("topTitle", "预定服务");
                intent.putExtra("fragment", new BookOrderFragment());
                intent.putExtra("fragmentName", "bookOrderFragment");
                data.putSerializable("data", (EmployeeProfile) v.getTag());
                intent.putExtra("bundle", data);
            }else{
                intent.putExtra("topTitle", "我的账号");
                intent.putExtra("fragment", new LoginFragment());
                intent.putExtra("fragmentName", "loginFragment");
                intent.putExtra("book", "book");
                data.putSerializable("data", (EmployeeProfile) v.getTag());
                intent.putExtra("bundle", data);
                Toast.makeText(context, "请先执行登录操作", Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.list_item_detail_btn:// 详情
            data.putSerializable("data", (EmployeeProfile) v.getTag());
            intent.putExtra("topTitle", "人员详情");
            intent.putExtra("fragment", new StaffDetailFragment());
            intent.putExtra("fragmentName", "staffDetailFragment");
            intent.putExtra("bundle", data);
            break;
        }
        context.startActivity(intent);
    }

    @Override
    public String toString() {
        return "人员详情";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated once and then recycled, and the holder kept as the view tag avoids
        // repeated findViewById calls. Every field is rewritten below because a recycled row still
        // shows its previous staff member.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.staff_list_item, null);
            holder = new ViewHolder();
            holder.iconView = ((ImageView) convertView.findViewById(R.id.list_item_icon_iv));
            holder.nameText = ((TextView) convertView.findViewById(R.id.list_item_name_tv));
            holder.regionsText = ((TextView) convertView.findViewById(R.id.list_item_regions_tv));
            holder.priceText = ((TextView) convertView.findViewById(R.id.list_item_price_tv));
            holder.serveCountText = ((TextView) convertView.findViewById(R.id.list_item_servecount_tv));
            holder.goodsNameText = ((TextView) convertView.findViewById(R.id.list_item_goodsname_tv));
            holder.bookButton = ((Button) convertView.findViewById(R.id.list_item_book_btn));
            holder.detailButton = ((Button) convertView.findViewById(R.id.list_item_detail_btn));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 服务人员头像
        imageLoader.display(new SoftReference<ImageView>(holder.iconView), this.staffList.get(position).getAvatar(),
                R.drawable.icon);
        Log.i("single", String.valueOf(this.staffList.get(position).getAvatar()));

        // 服务人员姓名
        holder.nameText.setText(this.staffList.get(position).getName());

        // 服务人员区域
        if ("隐藏".equals(getRegion())) {
            // Visibility is set in both branches because the row may be recycled from one in the
            // other state.
            holder.regionsText.setVisibility(View.GONE);
        } else {
            holder.regionsText.setVisibility(View.VISIBLE);
            setHtmlText(holder.regionsText, R.string.staff_list_regions, getRegion());
        }

        // 价格
        if (staffList.get(position).getPrice() == null || staffList.get(position).getPrice() == 0) {
            // A null or zero price shows negotiable text. Otherwise, for price 80, the
            // staff_list_price format receives "80元/" followed by the HTML price label.
            holder.priceText.setText("价格: 面议");
        } else {
            setHtmlText(holder.priceText, R.string.staff_list_price,
                    staffList.get(position).getPrice() + "元/" + staffList.get(position).getPriceLabelHtml());
        }
        // 服务信用
        if (R.id.common_comment_rb == staffList.get(position).getSortId()) {// 好评率
            int goodRate = (int) (staffList.get(position).getGoodRate() * 100);
            holder.serveCountText.setText("好评率:" + goodRate + "%");
        } else if (R.id.common_count_rb == staffList.get(position).getSortId()) {// 服务次数
            setHtmlText(holder.serveCountText, R.string.common_list_count, staffList.get(position).getServeCount() + "");
        }
        setHtmlText(holder.goodsNameText, R.string.product_name, staffList.get(position).getGoodName());
        // The adapter is the listener for every row's buttons, and the tags set next tell onClick
        // which profile was pressed.
        holder.bookButton.setOnClickListener(this);
        holder.detailButton.setOnClickListener(this);

        holder.bookButton.setTag(staffList.get(position));
        holder.detailButton.setTag(staffList.get(position));
        return convertView;
    }

    private void setHtmlText(TextView textView, int resId, String text) {
        // Each format resource needs one %s slot, and the result is parsed as HTML.
        textView.setText(Html.fromHtml(String.format(this.context.getResources().getString(resId), text)));
    }

    static class ViewHolder {
        TextView nameText;
        TextView regionsText;
        TextView commentText;
        TextView priceText;
        TextView goodsNameText;
        TextView serveCountText;
        ImageView iconView;
        Button bookButton;
        Button detailButton;
    }
}

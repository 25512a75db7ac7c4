/*
 * Opens the employee detail screen for a tapped favorite. It reads the Employee at the clicked
 * position from favoriteList's adapter. It then starts CommonActivity with a title, a new
 * StaffDetailFragment and its name, and a bundle that holds the employee's profile under the key
 * "data".
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.cq.besttone.app.hskp.fragment.StaffDetailFragment;
import cn.cq.besttone.app.hskp.model.Employee;

/**
 * 员工列表行项点击监听器
 */
class StaffItemClickListener implements AdapterView.OnItemClickListener {
  final FavoriteActivity activity;

  StaffItemClickListener(FavoriteActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Employee employee = (Employee) activity.favoriteList.getAdapter().getItem(position);
    Intent intent = new Intent(activity, CommonActivity.class);
    Bundle data = new Bundle();
    data.putSerializable("data", employee.getProfile());
    intent.putExtra("topTitle", "人员详情");
    intent.putExtra("fragment", new StaffDetailFragment());
    intent.putExtra("fragmentName", "staffDetailFragment");
    intent.putExtra("bundle", data);
    activity.startActivity(intent);
  }
}

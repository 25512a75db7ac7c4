/*
 * Keeps the alipay option from staying selected: choosing it checks the group's first child button
 * instead and shows a toast pointing the user to the payment option that remains.
 */
package cn.cq.besttone.app.hskp.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;

class PaymentChangeListener implements RadioGroup.OnCheckedChangeListener {
  final BecomeVipActivity activity;

  PaymentChangeListener(BecomeVipActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    switch (checkedId) {
      case R.id.become_vip_aty_alipay_rb:
        // Assumes the group's first child is a RadioButton. Checking it fires this listener again
        // with that button's id, which no case handles.
        RadioButton view = (RadioButton) group.getChildAt(0);
        view.setChecked(true);
        Toast.makeText(activity, "您可选择翼支付中的支付宝支付", Toast.LENGTH_LONG).show();
        break;
    }
  }
}

package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.CouponBatch;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

/**
 * Looks up a voucher code, shows its amount in the given view, and lets the activity update
 * its flag.
 */
class VoucherQueryTask extends BaseTask<String, Integer, JsonResult> {
    final OnlinePaymentActivity activity;
    private final String voucherCode;
    private final TextView balanceView;

    VoucherQueryTask(OnlinePaymentActivity activity,
            Context context, String message, String voucherCode,
            TextView balanceView) {
        super(context, message);
        this.activity = activity;
        this.voucherCode = voucherCode;
        this.balanceView = balanceView;
    }

    @Override
    protected JsonResult request(String as[]) throws ApiException,
            IOException, RequestException {
        return CRApplication.getService().useCoupon(activity, voucherCode);
    }

    @Override
    protected void deliver(JsonResult jsonresult) {
        if (CollectionUtils.isNotEmpty(jsonresult)) {
            if (jsonresult.getSuccess()) {
                CouponBatch coupon = new CouponBatch(jsonresult
                        .getRecord());
                // Not-yet-valid is checked before expiry, so at most one of the two date messages
                // appears, and a voucher outside its dates is not applied.
                if (!activity.isNotAfterToday(coupon.getValidFrom())) {
                    Toast.makeText(activity, "此电子券还未开始使用", Toast.LENGTH_SHORT).show();
                } else if (!activity.isTodayOrLater(coupon.getValidTo())) {
                    Toast.makeText(activity, "此电子券已过使用有效期", Toast.LENGTH_SHORT).show();
                } else {
                    // Example: code "A1" with amount 50 shows as "A1", three tabs, then "50元".
                    balanceView.setText((new StringBuilder(String.valueOf(voucherCode))).append("\t\t\t").append(coupon.getAmount()).append("元").toString());
                    balanceView.setTextColor(activity.getResources().getColor(R.color.black));
                    balanceView.setTextSize(20F);
                    // Once no deposit remains, a further voucher is refused and the input cleared.
                    // Otherwise the activity recomputes depositRemains from this voucher.
                    if (!activity.depositRemains) {
                        Toast.makeText(activity, "您的电子券已达到预付金额", Toast.LENGTH_LONG).show();
                        activity.couponEdit.setText(null);
                    } else {
                        activity.depositRemains = activity.addCouponBatch(coupon, balanceView);
                    }
                }
            } else if ("092001".equals(jsonresult.getRawMessage()) || "092002".equals(jsonresult.getRawMessage()) || "092003".equals(jsonresult.getRawMessage())) {
                Toast.makeText(activity, jsonresult.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

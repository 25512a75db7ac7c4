package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.cq.besttone.app.hskp.activity.OrderConfirmActivity;

/** The other version's order screens: placing an order, its extras, phone and address, the order screen. */
public class OrderScreensTest extends AppTest {

	/** The order screen as a business screen opens it: a business and one of its services. */
	private static Intent confirm(int businessCode, String businessName, String industryCode, String industryName) {
		return new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
				.putExtra("businessCode", businessCode).putExtra("businessName", businessName)
				.putExtra("industryCode", industryCode).putExtra("industryName", industryName);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void orderConfirmShowsTheBusinessServiceAndTheAccountsPhone() throws Exception {
		login("13800000301");
		OrderConfirmActivity screen = Robolectric.buildActivity(OrderConfirmActivity.class,
				confirm(1, "重庆安家家政服务有限公司", "0113", "日常保洁")).setup().get();
		assertEquals("重庆安家家政服务有限公司", text(screen, R.id.tv_business_name));
		assertEquals("日常保洁", text(screen, R.id.tv_industry_name));
		assertEquals("13800000301", text(screen, R.id.tv_phone));
		assertEquals("", text(screen, R.id.tv_address));
		for (int id : new int[] { R.id.business_select_layout, R.id.order_ex_layout, R.id.phone_set_layout,
				R.id.address_set_layout, R.id.btn_submit, R.id.btn_cancel }) {
			assertTrue(screen.findViewById(id).isShown());
		}
		assertEquals(View.GONE, screen.findViewById(R.id.radio_options).getVisibility());
		assertEquals("确认下单", screen.getSupportActionBar().getTitle());
	}
}

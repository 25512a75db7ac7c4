/*
 * Shows one image, loaded from the URL in the extra "intent_key_image_url", in a window without a
 * title. The activity closes as soon as the image is touched.
 */
package cn.cq.besttone.app.hskp.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity2;
import cn.cq.besttone.app.hskp.util.AdImageLoader;
import cn.cq.besttone.library.core.util.LogUtil;

public class DialogActivity extends BaseActivity2 implements View.OnTouchListener {
	private ImageView imageView = null;
	private String imageUrl = null;

	private void loadImage() {
		imageView = (ImageView) this.findViewById(R.id.iv_dialog);
		AdImageLoader.displayImage(imageUrl, imageView, null);
		imageView.setOnTouchListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("DialogActivity", "onCreate");
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog);

		imageUrl = getIntent().getStringExtra(
				"intent_key_image_url");
		loadImage();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.finish();
		// Returning false leaves the event unconsumed; finish has already been called.
		return false;
	}
}

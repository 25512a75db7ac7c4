/*
 * Builds a full-width popup from the share panel layout and wires each of its seven share buttons
 * to the listener the caller passes in. The touch listener on the content receives the window
 * itself, so it can dismiss it.
 */
package cn.cq.besttone.app.hskp.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.cq.besttone.app.hskp.R;

/**
 * 分享面板：从底部弹出，share1..share7 点击交给调用者的监听器，点击面板上方空白处关闭.
 */
public class ShareDialog extends PopupWindow {

	private static final int[] SHARE_IDS = { R.id.share1, R.id.share2, R.id.share3, R.id.share4,
			R.id.share5, R.id.share6, R.id.share7 };

	/** 弹出窗口的内容视图，PopupTouchListener 据其中 pop_layout 的位置判断点击 */
	View popupView;

	public ShareDialog(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated without a parent, so the size on the layout's root is ignored and the width and
		// height set below decide it.
		popupView = LayoutInflater.from(context).inflate(R.layout.share_panel, null);
		for (int id : SHARE_IDS) {
			popupView.findViewById(id).setOnClickListener(itemsOnClick);
		}
		setContentView(popupView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup receives key events, the back key included, while it is shown.
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		// 半透明背景，同时使点击外部和返回键可关闭
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popupView.setOnTouchListener(new PopupTouchListener(this));
	}
}

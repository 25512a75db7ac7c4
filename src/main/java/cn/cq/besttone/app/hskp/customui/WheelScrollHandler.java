/*
 * Steps a scroll animation one message at a time, moving the wheel by the change in scroller Y
 * since the last step.
 */
package cn.cq.besttone.app.hskp.customui;

import android.os.Handler;
import android.os.Message;

/**
 * Scrolling task
 */
class WheelScrollHandler extends Handler {

	/**
	 * 类似javascript中的闭包
	 */
	final WheelView wheelView;

	/**
	 * Constructor
	 */
	WheelScrollHandler(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public void handleMessage(Message msg) {
		wheelView.scroller.computeScrollOffset();
		int currY = wheelView.scroller.getCurrY();
		int delta = wheelView.lastScrollY - currY;
		wheelView.lastScrollY = currY;
		if (delta != 0) {
			wheelView.doScroll(delta);
		}
		// scrolling is not finished when it comes to final Y
		// so, finish it manually
		if (Math.abs(currY - wheelView.scroller.getFinalY()) < 1) {
			wheelView.scroller.getFinalY();
			wheelView.scroller.forceFinished(true);
		}
		// Reposts the same message until the scroller finishes; then a MESSAGE_SCROLL run ends
		// with justify and any other with finishScrolling.
		if (!wheelView.scroller.isFinished()) {
			wheelView.animationHandler.sendEmptyMessage(msg.what);
		} else if (msg.what == WheelView.MESSAGE_SCROLL) {
			wheelView.justify();
		} else {
			wheelView.finishScrolling();
		}
	}

}

/*
 * Touch listener for a ShareDialog that closes it when a finger lifts above the top of its
 * pop_layout view, and consumes every touch it sees.
 */
package cn.cq.besttone.app.hskp.view;

import android.view.MotionEvent;
import android.view.View;

import cn.cq.besttone.app.hskp.R;

class  PopupTouchListener implements View.OnTouchListener {
	final ShareDialog popup;
	PopupTouchListener(ShareDialog popup){
		this.popup = popup;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		int top = popup.popupView.findViewById(R.id.pop_layout).getTop();
		int y=(int) e. getY();
		if(e.getAction()==MotionEvent.ACTION_UP){
			if(y<top){
				popup.dismiss();
			}		
		}

		return true;
	}
	
}

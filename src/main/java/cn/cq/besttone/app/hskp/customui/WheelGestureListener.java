/*
 * Turns touch gestures into wheel motion. A touch stops a running scroll, and a drag scrolls by
 * the finger's distance. A fling starts the scroller and hands off to the view's message handler,
 * which steps the animation.
 */
package cn.cq.besttone.app.hskp.customui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Wheel gestures listener
 */
class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final WheelView wheelView;
    
    /**
     * Constructor for WheelGestureListener
     * @param wheelView the related wheel view
     */

    WheelGestureListener(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
        // Returns true only when a scroll was in progress and got stopped.
        boolean hasPendingActions = false;
        // Stop scrolling when touched
        if (wheelView.scrollingPerformed) {
        	wheelView.scroller.forceFinished(true);
        	wheelView.clearMessages();
            hasPendingActions = true;
		}
        return hasPendingActions;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    	wheelView.startScrolling();
    	// distanceY is the previous minus the current position, so it is negated.
    	wheelView.doScroll((int)-distanceY);
		return true;
	}
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	
    	// Absolute pixel position, e.g. item 3 of height 50 with offset 10 gives 160.
    	wheelView.lastScrollY = wheelView.currentItem * wheelView.getItemHeight() + wheelView.scrollingOffset;

        int minimum, maximum;
		if (wheelView.cyclic) {
        	maximum = Integer.MAX_VALUE;
        } else {
	        maximum = wheelView.adapter.getItemsCount() * wheelView.getItemHeight();
        }
		minimum = wheelView.cyclic ? -maximum : 0;
        		
		wheelView.scroller.fling(0, wheelView.lastScrollY, 0, (int) -velocityY / 2, 0, 0, minimum, maximum);
		wheelView.setNextMessage(WheelView.MESSAGE_SCROLL);
		return true;
	}
}

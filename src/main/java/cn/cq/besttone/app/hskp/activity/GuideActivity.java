/*
 * Shows a full-screen guide with one page per image in the assets "guide" folder, then opens
 * MainActivity. onCreate decodes the images with loadGuideImages and hands them to showGuides,
 * which inflates one flipper page per bitmap with previous, next and close buttons, or goes
 * straight to MainActivity when there are none. The buttons and horizontal flings call
 * showNextPage or showPreviousPage, which slide the pages for 300 ms. When the incoming slide
 * ends, the shared animationListener calls updateIndicators, which finds the current page from its
 * index tag and fades the matching dot. The Back key is consumed, so it never leaves the guide.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity2;
import cn.cq.besttone.library.core.util.DrawableUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity2{
	
	/**
	 * Holds one page per guide image, in asset listing order. Each page's tag is its Integer
	 * position, which updateIndicators reads back to find the current page.
	 */
	ViewFlipper flipper;
	/**
	 * Holds one dot per flipper page. updateIndicators creates the dots and relies on each one's
	 * child order and tag.
	 */
	private LinearLayout indicatorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the window and layout
		// are built without a title bar and in fullscreen.
		setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		
		flipper = (ViewFlipper) findViewById(R.id.details_flipper);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator);

		// An empty image list makes showGuides open MainActivity at once, so a missing or empty
		// guide folder skips the guide.
		showGuides(loadGuideImages());
		
	}
	
	/**
	 * Lists the file names in the "guide" asset folder and decodes each one as an ARGB_8888
	 * bitmap, keeping the listing order. If listing fails, the stack trace is printed and an empty
	 * list is returned.
	 */
	private List loadGuideImages() {
		AssetManager am = getAssets();
		String[] list = null;
		try {
			list = am.list("guide");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		List images = new ArrayList();
		
		if(list != null) {
			int length = list.length;
			for(int i = 0; i < length; i++) {
				// AssetManager.list returns names relative to the folder, so "guide/" is put back
				// in front to form the full asset path.
				Bitmap bitmap = DrawableUtil.getAssetsBitmap(this, "guide/" + list[i], Bitmap.Config.ARGB_8888);
				images.add(bitmap);
			}
		}
		return images;
	}
	
	private void showGuides(List images) {
		
		// No images: skip straight to the main screen without building any pages.
		if(images.size() == 0) {
			goToMain();
		} else {
			int length = images.size();
			
			for(int i = 0; i < length; i++) {
				// Inflated with no parent; the flipper supplies the layout parameters when the
				// page is added below.
				FrameLayout v = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.guide_item,null);
				// Boxed position used as the page identity; updateIndicators turns it back into an
				// int with toString and parseInt.
				v.setTag(i);
				
				ImageView im = (ImageView) v.findViewById(android.R.id.background);
				im.setImageBitmap((Bitmap) images.get(i));
				
				Button prevBtn = (Button) v.findViewById(android.R.id.button1);
				Button nextBtn = (Button) v.findViewById(android.R.id.button2);
				Button closeBtn = (Button) v.findViewById(android.R.id.closeButton);
				
				prevBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showPreviousPage();
					}
					
				});
				
				nextBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showNextPage();
					}
					
				});
				
				closeBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goToMain();
					}
					
				});
				
				// For 3 images, page 0 shows only next, page 1 shows previous and next, and page 2
				// shows previous and close. With a single image only close is visible, so the last
				// page is the only one with an exit button.
				prevBtn.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
				nextBtn.setVisibility(i == length - 1 ? View.GONE : View.VISIBLE);
				closeBtn.setVisibility(i == length - 1 ? View.VISIBLE : View.GONE);
				flipper.addView(v);
			}
			
			// Draws the dots for the first page right away, because no slide has ended yet to
			// trigger updateIndicators. It also attaches the fling handler once for the whole
			// window.
			if(length > 0) {
				//初始化
				updateIndicators();
				setupGestures();
			}
		}
	};
	
	/**
	 * Shared by both slide directions and attached to the incoming animation each time. The dots
	 * are refreshed only after the new page has finished sliding in, when getCurrentView already
	 * returns it.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			updateIndicators();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
	};
	
    /**
     * The current page moves one parent width to the left while the next page enters from one
     * width to the right. Both moves take 300 ms and accelerate. ViewFlipper wraps around, so
     * moving forward from the last page shows the first page.
     */
    final void showNextPage() {
    	
       // Create the animations
       Animation animationOut = new TranslateAnimation(
                                                       TranslateAnimation.RELATIVE_TO_PARENT,
                                                       0.0f, 
                                                       TranslateAnimation.RELATIVE_TO_PARENT,
                                                       -1.0f,
                                                       TranslateAnimation.RELATIVE_TO_PARENT,
                                                       0.0f,
                                                       TranslateAnimation.RELATIVE_TO_PARENT,
                                                       0.0f);
       animationOut.setDuration(300);
       animationOut.setRepeatCount(0);
       animationOut.setInterpolator(new AccelerateInterpolator());

       // Slide in new image from right
       Animation animationIn = new TranslateAnimation(
                                                      TranslateAnimation.RELATIVE_TO_PARENT, 
                                                      1.0f,
                                                      TranslateAnimation.RELATIVE_TO_PARENT,
                                                      0.0f,
                                                      TranslateAnimation.RELATIVE_TO_PARENT,
                                                      0.0f,
                                                      TranslateAnimation.RELATIVE_TO_PARENT,
                                                      0.0f);
       animationIn.setDuration(300);
       animationIn.setRepeatCount(0);
       animationIn.setInterpolator(new AccelerateInterpolator());

       // Both animations are new objects on every call, so the listener has to be attached again
       // each time.
       flipper.setInAnimation(animationIn);
       flipper.setOutAnimation(animationOut);

       flipper.getInAnimation().setAnimationListener(animationListener);
       
       // The flipper takes the next page and plays the in and out animations set just above.
       flipper.showNext();
   }

   /**
    * Mirrors showNextPage: the previous page enters from the left while the current page leaves to
    * the right. The same 300 ms accelerating timing and the same dot refresh on completion apply.
    * From the first page it wraps around to the last page.
    */
   final void showPreviousPage() {
       // Create the animations
       Animation animationIn = new TranslateAnimation(
                                                      TranslateAnimation.RELATIVE_TO_PARENT,
                                                      -1.0f, 
                                                      TranslateAnimation.RELATIVE_TO_PARENT,
                                                      0.0f,
                                                      TranslateAnimation.RELATIVE_TO_PARENT,
                                                      0.0f,
                                                      TranslateAnimation.RELATIVE_TO_PARENT,
                                                      0.0f);
       animationIn.setDuration(300);
       animationIn.setRepeatCount(0);
       animationIn.setInterpolator(new AccelerateInterpolator());

       // Slide current image out to the right
       Animation animationOut = new TranslateAnimation(
                                                       TranslateAnimation.RELATIVE_TO_PARENT, 
                                                       0.0f,
                                                       TranslateAnimation.RELATIVE_TO_PARENT,
                                                       1.0f,
                                                       TranslateAnimation.RELATIVE_TO_PARENT,
                                                       0.0f,
                                                       TranslateAnimation.RELATIVE_TO_PARENT,
                                                       0.0f);
       animationOut.setDuration(300);
       animationOut.setRepeatCount(0);
       animationOut.setInterpolator(new AccelerateInterpolator());

       flipper.setInAnimation(animationIn);
       flipper.setOutAnimation(animationOut);

       flipper.getInAnimation().setAnimationListener(animationListener);
       
       flipper.showPrevious();
   }
   
   /**
    * Starts MainActivity and finishes this activity, so pressing Back in MainActivity does not
    * return to the guide.
    */
   final void goToMain() {
	   Intent intent = new Intent(GuideActivity.this,MainActivity.class);
	   startActivity(intent);
	   finish();
   }
  
   /**
    * Each dot is 24 dp converted to pixels; at density 2.0 that gives dotSize = 48. The dot row is
    * rebuilt only when its count differs from the page count, so later calls only animate the
    * existing dots. Any exception is printed and otherwise ignored.
    */
   final void updateIndicators() {
	   try {
		   DisplayMetrics displaymetrics = new DisplayMetrics();
	       getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	       int dotSize = (int) (24 * displaymetrics.density);
	   	
		   // On the first call the layout has no dots, so it is filled with one dot per flipper
		   // page.
		   if(indicatorLayout.getChildCount() != flipper.getChildCount()) {
			   indicatorLayout.removeAllViews();
			   for(int i = 0; i < flipper.getChildCount(); i++) {
				   // Each dot stacks the unselected image at child 0 under the selected image at
				   // child 1. The loop below finds the two images by these indices.
				   FrameLayout dot = new FrameLayout(this);
				   LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				   dot.setLayoutParams(lp);
				   
				   ImageView unselected = new ImageView(this);
				   LayoutParams lp1 = new LayoutParams(dotSize, dotSize);
				   unselected.setLayoutParams(lp1);
				   unselected.setScaleType(ScaleType.FIT_XY);
				   unselected.setImageResource(R.drawable.guide_unselected);
				   
				   ImageView selected = new ImageView(this);
				   LayoutParams lp2 = new LayoutParams(dotSize, dotSize);
				   selected.setLayoutParams(lp2);
				   selected.setScaleType(ScaleType.FIT_XY);
				   selected.setImageResource(R.drawable.guide_selected);
				   
				   dot.addView(unselected,0);
				   dot.addView(selected,1);
				   indicatorLayout.addView(dot);
			   }
		   }
		   
		   // The current page's position, taken from the tag set in showGuides.
		   int index = Integer.parseInt(flipper.getCurrentView().getTag().toString());
		   for(int i = 0; i < flipper.getChildCount(); i++) {
			   
			   // Fill before and fill after keep the 150 ms fade at its start alpha before it runs
			   // and at its end alpha afterwards. That end state is what leaves a dot showing only
			   // one of its two images.
			   AlphaAnimation animIn = new AlphaAnimation(0.0f,1.0f);
			   animIn.setDuration(150);
			   animIn.setRepeatCount(0);
			   animIn.setInterpolator(new AccelerateInterpolator());
			   animIn.setFillAfter(true);
			   animIn.setFillBefore(true);
			   
			   AlphaAnimation animOut = new AlphaAnimation(1.0f,0.0f);
			   animOut.setDuration(150);
			   animOut.setRepeatCount(0);
			   animOut.setInterpolator(new AccelerateInterpolator());
			   animOut.setFillAfter(true);
			   animOut.setFillBefore(true);
			   
			   FrameLayout dot = (FrameLayout) indicatorLayout.getChildAt(i);
			   
			   ImageView unselected = (ImageView) dot.getChildAt(0);
			   ImageView selected = (ImageView) dot.getChildAt(1);
			   
			   // The selected image is made visible first so it can be faded. It is hidden again
			   // below for dots that take no part in this change.
			   selected.setVisibility(View.VISIBLE);
			   
			   // The tag true marks the dot as selected, so the next call can find it and fade it
			   // back.
			   if(i == index) {
					dot.setTag(true);
					unselected.startAnimation(animOut);
					selected.startAnimation(animIn);
			   } else {
				   
					// Only the previously selected dot still carries a tag, and it plays the
					// reverse fade. All other dots drop their animations and hide the selected
					// image, so only the unselected image shows. Example: moving from page 0 to
					// page 1 of 3 fades dot 1 in, fades dot 0 back, and leaves dot 2 plain.
					if(dot.getTag() != null) {
					   dot.setTag(null);
					   unselected.startAnimation(animIn);
					   selected.startAnimation(animOut);
				   } else {
					   unselected.setAnimation(null);
					   selected.setAnimation(null);
					   selected.setVisibility(View.GONE);
				   }
			   }
		   }
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
   }
   
   /**
    * A positive horizontal velocity, which is a rightward swipe, goes to the previous page. Any
    * other fling, including one with zero horizontal velocity, goes to the next page. Returning
    * true marks every fling as handled.
    */
   private void setupGestures() { 
	    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
	        @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2,
	                float velocityX, float velocityY) {
	            if (velocityX > 0) {
	            	showPreviousPage();
	            } else {
	            	showNextPage();
	            }
	           
	            return true;
	        }

	    };
	    final GestureDetector gestureDetector = new GestureDetector(this, gestureListener);
	    View.OnTouchListener gestureTouchListener = new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	
	        	return gestureDetector.onTouchEvent(event);
	        }
	    }; 

	    // The touch listener is set on the window's decor view, so gestures are read from touches
	    // that reach the top-level view.
	    this.getWindow().getDecorView().setOnTouchListener(gestureTouchListener); 
   }
   
   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
	   // Both the down and the up event for Back are consumed before normal dispatch, so Back does
	   // nothing on this screen.
	   if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) { 
		    return true;
	   }
	   return super.dispatchKeyEvent(event);
   }
	
}

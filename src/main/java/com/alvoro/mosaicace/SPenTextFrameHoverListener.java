/*
 * Shows a tooltip for S Pen hover. When the pen enters, a text view is added to a FrameLayout
 * after a 300 ms delay and placed beside the pen's screen position, on the side chosen by an
 * angle. Pen moves reposition the tooltip, and leaving either removes it or cancels the pending
 * show. The tooltip is found by the frame's child count: more children than the baseline
 * viewChildCount means the last child is the tooltip.
 */
package com.alvoro.mosaicace;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.spensdk.applistener.SPenHoverListener;

public class SPenTextFrameHoverListener implements SPenHoverListener{
	private Context mContext; 
	FrameLayout.LayoutParams mParams;
	/**
	 * This is the frame's child count with no tooltip showing. The hover code compares against it
	 * to decide whether to add, reuse or remove the tooltip.
	 */
	int viewChildCount;
	FrameLayout mainFrameLayout;
	int mDisplayW, mDisplayH;
	private Handler mHandler;
	TextView tv;
	String msg;
	private int width;
	private int height;
	/**
	 * An angle in degrees that picks which side of the pen the tooltip appears on.
	 */
	int position;
	boolean isCentered;
	private Runnable mRunnable ;
	private DisplayMetrics metrics;
	
	/**
	 * The context is cast to Activity here and in onHover, so it must be an Activity.
	 */
	public SPenTextFrameHoverListener(Context context, int childCount, FrameLayout frameLayout, Handler handler, String message, int toolTipWidth, int toolTipHeight, int rotateAngle, boolean center){
		mContext = context;
		viewChildCount = childCount;
		mainFrameLayout = frameLayout;
		mHandler = handler;
		msg= message;
		width = toolTipWidth;
		height = toolTipHeight;
		position = rotateAngle;
		isCentered = center;
		
		metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		calculateDisplaySize();
	}
	@Override
	public boolean onHover(final View view, MotionEvent event) {
		final float rawX = event.getRawX();
		final float rawY = event.getRawY();
		final LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
		final int toolTipWidth;
		final int toolTipHeight;
		final int xMarginMagnitude;
		// Tablets use the full size and a 15 dp gap; other devices use two thirds and 10 dp.
		// Integer math applies first, so a width of 100 becomes 66 dp on a phone.
		if(mContext.getResources().getBoolean(R.bool.isTablet)){
			toolTipWidth = scaleObject(width);
			toolTipHeight = scaleObject(height);
			xMarginMagnitude = scaleObject(15);
		}else{
			toolTipWidth = scaleObject(width*2/3);
			toolTipHeight = scaleObject(height*2/3);
			xMarginMagnitude = scaleObject(10);			
		}
		boolean returnValue = false;
		
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_HOVER_ENTER:
			mRunnable = new Runnable() {
				
				@Override
				public void run() {
					// With the baseline count, a new tooltip is inflated and added; otherwise the
					// last child is reused as the tooltip.
					if(mainFrameLayout.getChildCount()==viewChildCount){
						tv = (TextView) layoutInflater.inflate(R.layout.hover_tooltip_popup, null);						
						mainFrameLayout.addView(tv);
					}else{
						tv = (TextView) mainFrameLayout.getChildAt(mainFrameLayout.getChildCount()-1);
					}
																								
					mParams=(android.widget.FrameLayout.LayoutParams) tv.getLayoutParams();
					mParams.height = toolTipHeight;
					mParams.width = toolTipWidth;
				
					//Set margin					
					if (position > 90 && position < 270) {
						mParams.leftMargin = Math.round(rawX) - mParams.width  - xMarginMagnitude;
					} else if (position <= 270 && position >= 90) {
						if (position == 90 || position == 270) {
							mParams.leftMargin = Math.round(rawX)
									- Math.round(mParams.width / 2.0F);
						}
					} else { // position < 90 || position > 270
						mParams.leftMargin = Math.round(rawX)
								+ xMarginMagnitude ;
					}
					// For safety, keep mParams.leftMargin within display
					// bounds
					if (mParams.leftMargin < 0)
						mParams.leftMargin =0;
					else if (mParams.leftMargin + mParams.width >= mDisplayW)
						mParams.leftMargin = mDisplayW - 1 - mParams.width;
					
					//Set top margin
					if (position > 180 && position < 360) {
						mParams.topMargin = Math.round(rawY) - mParams.height - xMarginMagnitude;							
					} else if (position > 0 && position < 180) {
						mParams.topMargin = Math.round(rawY) + xMarginMagnitude;					
					} else if (position == 180 || position == 0) {
						mParams.topMargin = Math.round(rawY)
								- Math.round(mParams.height / 2.0F);
					}

					// For safety, keep mParams.topMargin within display bounds
					if (mParams.topMargin < 0)
						mParams.topMargin = 0;
					else if (mParams.topMargin + mParams.height >= mDisplayH)
						mParams.topMargin = mDisplayH - 1 - mParams.height;
					
					//Set gravity
					if(isCentered){
						tv.setGravity(Gravity.CENTER);
					}else{
						tv.setGravity(Gravity.LEFT);
					}					
					tv.setLayoutParams(mParams);
					tv.setText(msg);
					
				}
			};
			// The delay avoids showing a tooltip for a brief pass. The runnable is kept in
			// mRunnable so the exit event can cancel it.
			mHandler.postDelayed(mRunnable, 300L);
			returnValue =false;
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			// If the tooltip is already showing, it is removed; otherwise the show that is still
			// pending is cancelled.
			if(mainFrameLayout.getChildCount()>viewChildCount)
				mainFrameLayout.removeViewAt(mainFrameLayout.getChildCount()-1);
			else
				mHandler.removeCallbacks(mRunnable);
			returnValue =false;
			
			break;
		case MotionEvent.ACTION_HOVER_MOVE:
			// Moves only reposition a tooltip that is already shown; mParams stays null until the
			// first show has run.
			if(mainFrameLayout.getChildCount()>viewChildCount && mParams!=null){
				//Set margin					
				if (position > 90 && position < 270) {
					mParams.leftMargin = Math.round(rawX) - mParams.width  - xMarginMagnitude ;
				} else if (position <= 270 && position >= 90) {
					if (position == 90 || position == 270) {
						mParams.leftMargin = Math.round(rawX)
								- Math.round(mParams.width / 2.0F);
					}
				} else { // position < 90 || position > 270
					mParams.leftMargin = Math.round(rawX)
							+ xMarginMagnitude;
				}
				// For safety, keep mParams.leftMargin within display
				// bounds
				if (mParams.leftMargin < 0)
					mParams.leftMargin =0;
				else if (mParams.leftMargin + mParams.width >= mDisplayW)
					mParams.leftMargin = mDisplayW - 1 - mParams.width;
				
				//Set top margin
				if (position > 180 && position < 360) {
					mParams.topMargin = Math.round(rawY) - mParams.height - xMarginMagnitude;							
				} else if (position > 0 && position < 180) {
					mParams.topMargin = Math.round(rawY) + xMarginMagnitude;					
				} else if (position == 180 || position == 0) {
					mParams.topMargin = Math.round(rawY)
							- Math.round(mParams.height / 2.0F);
				}

				// For safety, keep mParams.topMargin within display bounds
				if (mParams.topMargin < 0)
					mParams.topMargin = 0;
				else if (mParams.topMargin + mParams.height >= mDisplayH)
					mParams.topMargin = mDisplayH - 1 - mParams.height;
				
				//Set gravity
				if(isCentered){
					tv.setGravity(Gravity.CENTER);
				}else{
					tv.setGravity(Gravity.LEFT);
				}					
				tv.setLayoutParams(mParams);
				
			}
			returnValue =false;
			
			break;
		}

		// Every branch returns false, so the hover event is never reported as consumed.
		return returnValue;
	}

	@Override
	public void onHoverButtonDown(View view, MotionEvent event) {
		
	}

	@Override
	public void onHoverButtonUp(View view, MotionEvent event) {
		
	}
	
	/**
	 * Converts dp to pixels, rounding to the nearest pixel.
	 */
	public int scaleObject(int size) {
		return Math.round(size*metrics.density);
	}
	
	/**
	 * Runs once, in the constructor. The default display's size in pixels becomes the clamping
	 * bounds for both margins.
	 */
	public void calculateDisplaySize() {
		WindowManager windowManger = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display d = windowManger.getDefaultDisplay();
		mDisplayW = d.getWidth();
		mDisplayH = d.getHeight();
	}

}

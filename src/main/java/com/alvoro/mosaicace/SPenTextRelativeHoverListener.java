/*
 * Shows a text tooltip beside an S Pen hovering over a view. Hover enter posts a task, delayed 300
 * ms, that appends a tooltip TextView to a RelativeLayout or reuses its last child, then sizes it,
 * places it beside the pen's raw screen point according to position, keeps it inside the display
 * and sets msg. Hover move repositions it through the shared mParams and tv; hover exit removes
 * every child past viewChildCount or, if none was added, cancels the pending task.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.spensdk.applistener.SPenHoverListener;

public class SPenTextRelativeHoverListener implements SPenHoverListener {

	private Context mContext;
	/**
	 * Child count of mainRelativeLayout without a tooltip; any child at or past this index is
	 * treated as the tooltip.
	 */
	int viewChildCount;
	RelativeLayout mainRelativeLayout;
	
	private Handler mHandler;
	private Runnable mRunnable;
	TextView tv;
	RelativeLayout.LayoutParams mParams;
	
	private DisplayMetrics metrics;
	private int width; //in DP values
	private int height; //in DP values
	
	String msg;
	int position;
	boolean isCentered;
	int mDisplayW, mDisplayH;
	
	public SPenTextRelativeHoverListener(Context context, int viewChildCount,
			RelativeLayout mainRelativeLayout, Handler handler, String msg, int width,
			int height, int position, boolean isCentered)
	{
		this.mContext = context;
		this.viewChildCount = viewChildCount;
		this.mainRelativeLayout = mainRelativeLayout;
		
		this.mHandler = handler;
		
		this.msg = msg;
		this.width = width;
		this.height = height;
		this.position = position;
		this.isCentered = isCentered;
		
		// The cast fails with ClassCastException for a Context that is not an Activity; the
		// density read here drives scaleObject.
		metrics = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		this.calculateDisplaySize();
	}
	
	public boolean onHover(View targetView, MotionEvent event) {
		final float eventX = event.getRawX();
		final float eventY = event.getRawY();
		final LayoutInflater finalInflater = ((Activity)mContext).getLayoutInflater();
		
		// Recomputed on every event; a phone uses two thirds of the dp size by integer division,
		// so width 150 gives 100 dp, which at density 2.0 is 200 px.
		final int widthPx, heightPx, offset; 
		
		if (mContext.getResources().getBoolean(R.bool.isTablet)) {
			// device is a tablet!
			widthPx = scaleObject(width);
			heightPx = scaleObject(height);
			offset = scaleObject(15);
		}
		else {
			// device is a phone!
			widthPx = scaleObject(width*2/3);
			heightPx = scaleObject(height*2/3);
			offset = scaleObject(10);
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_HOVER_ENTER:
			// The task captures eventX and eventY of this enter event, so it places the tooltip
			// where the pen entered, not where it is 300 ms later.
			mRunnable = new Runnable() {
				
				@Override
				public void run() {
					// With no extra child a new tooltip is appended; otherwise the last child is
					// reused, which must be a TextView for the cast to succeed.
					if(mainRelativeLayout.getChildCount() == viewChildCount)
					{
						tv = (TextView)finalInflater.inflate(R.layout.hover_tooltip_popup, null);
						mainRelativeLayout.addView(tv);
					}
					else
						tv = (TextView)mainRelativeLayout.getChildAt(mainRelativeLayout.getChildCount()-1);
					
					// addView without params gives the view RelativeLayout's default
					// RelativeLayout.LayoutParams, so this cast holds for a fresh tooltip.
					mParams = (RelativeLayout.LayoutParams)tv.getLayoutParams();
					
					mParams.height = heightPx;
					mParams.width = widthPx;
					
					// Between 90 and 270 exclusive the tooltip sits left of the pen, at exactly 90
					// or 270 it is centred, otherwise right; eventX 500, width 200 and offset 20
					// at position 180 give 280.
					if(position > 90 && position < 270)
						mParams.leftMargin = Math.round(eventX) - mParams.width - offset;
					else if(position <= 270 && position >= 90)
					{
						if(position == 90 || position == 270)
							mParams.leftMargin = Math.round(eventX) - Math.round(mParams.width/(float)2);
					}
					else
						mParams.leftMargin = Math.round(eventX) + offset;
					
					// Clamps into the display: with mDisplayW 720, margin 600 plus width 200
					// reaches 800, so the margin becomes 519.
					if(mParams.leftMargin < 0)
						mParams.leftMargin = 0;
					else if(mParams.leftMargin + mParams.width >= mDisplayW)
						mParams.leftMargin = mDisplayW-1 - mParams.width;
					
					// Between 180 and 360 exclusive it goes above the pen, between 0 and 180
					// below, at 0 or 180 centred; below 0 or from 360 up, topMargin stays as it
					// was.
					if(position > 180 && position < 360)
						mParams.topMargin = Math.round(eventY) - mParams.height - offset;
					else if(position > 0 && position < 180)
						mParams.topMargin = Math.round(eventY) + offset;
					else if(position == 180 || position == 0)
						mParams.topMargin = Math.round(eventY) - Math.round(mParams.height/(float)2);
					
					if(mParams.topMargin < 0)
						mParams.topMargin = 0;
					else if(mParams.topMargin + mParams.height >= mDisplayH)
						mParams.topMargin = mDisplayH-1 - mParams.height;
					
					if(isCentered)
					{
						tv.setGravity(Gravity.CENTER);						
					}
					else
						tv.setGravity(Gravity.LEFT);
					
					tv.setLayoutParams(mParams);
					tv.setText(msg);
				}
			};

			// If hover exit arrives within these 300 ms, removeCallbacks drops the task and no
			// tooltip appears.
			mHandler.postDelayed(mRunnable, 300);
			break;
			
		case MotionEvent.ACTION_HOVER_EXIT:
			if(mainRelativeLayout.getChildCount() > viewChildCount)
			{
				// Removes from the end, so the children below viewChildCount stay.
				while(mainRelativeLayout.getChildCount() > viewChildCount)
					mainRelativeLayout.removeViewAt(mainRelativeLayout.getChildCount()-1);
			}
			else
				if(mHandler != null)
					mHandler.removeCallbacks(mRunnable);
			
			break;
			
		case MotionEvent.ACTION_HOVER_MOVE:
			// Acts only after the task has set mParams, using the current coordinates; the text
			// stays as set on enter.
			if(mainRelativeLayout.getChildCount() > viewChildCount && mParams != null)
			{
				if(position > 90 && position < 270)
					mParams.leftMargin = Math.round(eventX) - mParams.width - offset;
				else if(position <= 270 && position >= 90)
				{
					if(position == 90 || position == 270)
						mParams.leftMargin = Math.round(eventX) - Math.round(mParams.width/(float)2);
				}
				else
					mParams.leftMargin = Math.round(eventX) + offset;
				
				
				if(mParams.leftMargin < 0)
					mParams.leftMargin = 0;
				else if(mParams.leftMargin + mParams.width >= mDisplayW)
					mParams.leftMargin = mDisplayW-1 - mParams.width;
				
				if(position > 180 && position < 360)
					mParams.topMargin = Math.round(eventY) - mParams.height - offset;
				else if(position > 0 && position < 180)
					mParams.topMargin = Math.round(eventY) + offset;
				else if(position == 180 || position == 0)
					mParams.topMargin = Math.round(eventY) - Math.round(mParams.height/(float)2);
				
				if(mParams.topMargin < 0)
					mParams.topMargin = 0;
				else if(mParams.topMargin + mParams.height >= mDisplayH)
					mParams.topMargin = mDisplayH-1 - mParams.height;
				
				if(isCentered)
					tv.setGravity(Gravity.CENTER);
				else
					tv.setGravity(Gravity.LEFT);
				
				tv.setLayoutParams(mParams);
			}
			break;
		}
		
		return false;
	}

	public void onHoverButtonDown(View targetView, MotionEvent event) {
		
	}

	@Override
	public void onHoverButtonUp(View targetView, MotionEvent event) {
		
	}
	
	public int scaleObject(int value)
	{
		// Rounds dp to px: 15 dp at density 1.5 is 22.5, rounded to 23.
		return Math.round(value * metrics.density);
	}
	
	public void calculateDisplaySize()
	{
		// Pixel size of the default display, used by the clamps as right and bottom limits.
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		mDisplayW = display.getWidth();
		mDisplayH = display.getHeight();
	}

}

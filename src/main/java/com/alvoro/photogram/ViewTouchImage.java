package com.alvoro.photogram;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView drawn through displayMatrix: one finger pans, two fingers pinch-zoom, and a fling
 * keeps panning. Every change goes through validateMatrix before it is shown.
 */
public class ViewTouchImage extends ImageView implements View.OnTouchListener {
	

	private static final boolean DEBUG = false;
	private static final String LOG_TAG = "ViewTouchImage";
	
	ImageView view = this;
	Matrix displayMatrix = new Matrix();
	Matrix savedMatrix  = new Matrix();
	private Matrix lastGoodMatrix = new Matrix();

	// We can be in one of these 3 states
	private static final int MODE_NONE    = 0;
	private static final int MODE_DRAG    = 1;
	private static final int MODE_ZOOM    = 2;
	private static final int STATE_IDLE   = 0;
	private static final int STATE_ACTIVE = 1;
	
	private static float STRETCH = 8.0F;
	private static float VELOCITY_NORMALIZER = 1.0F;
	private final float deceleration;
	private float baseRatio = 0.9F;
	
	int touchMode = MODE_NONE;
	
	// Remember some things for zooming
	PointF lastTouch = new PointF();
	private PointF midPoint = new PointF();
	private float oldDistance = 1f;
	private float zoom = 1.0F;
	
	// 원래 이미지가 지정 mode 로 표시되도록 결정된 상태
	private boolean laidOut = false;
	
	// 이미지가 화면에 꽉 차도록 하는 옵션 값
	// setBaseRatio 설정 값에 영향을 받지 않고 해당 View 영역에 화면을 꽉채움
	private boolean fillScreen = false;
	
	// fling state variable
	private float flingVelocity;
    private float directionX = 0.0F;
    private float directionY = 1.0F;
    private int duration;
    private long startTime;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    boolean finished;
	
	//	--------------------------------------------------------------------
	// Constructors
	//	--------------------------------------------------------------------
	public ViewTouchImage(Context context)
	{
		this(context, (AttributeSet)null);
		
		// Set up our touch listener and the image matrixes we need
		this.setOnTouchListener(this);
		this.setScaleType(ScaleType.MATRIX);
		finished = true;
	}

	public ViewTouchImage(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		
		// Set up our touch listener and the image matrixes we need
		this.setOnTouchListener(this);
		this.setScaleType(ScaleType.MATRIX);
		finished = true;
	}
	
	public ViewTouchImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Set up our touch listener and the image matrixes we need
		this.setOnTouchListener(this);
		// ImageView applies setImageMatrix only when the scale type is MATRIX, so the pan and zoom
		// depend on this.
		this.setScaleType(ScaleType.MATRIX);

		finished = true;
	}
	
	/** The matrix that maps the image's pixels onto the view: zoom and pan included. */
	public Matrix getDisplayMatrix() {
		return displayMatrix;
	}

	public void setBaseRatio(float ratio) {
		baseRatio = ratio;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The base placement is computed only on the first layout. Later layouts, such as a size
		// change, keep the current matrix.
		if (!laidOut) {
			updateBaseMatrix();
			laidOut = true;			
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		
		// Only in fill mode is a new image re-placed at once. Otherwise the old matrix stays on
		// the new image.
		if (fillScreen) {
			laidOut = false;
			updateBaseMatrix();
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		
		if (fillScreen) {
			laidOut = false;
			updateBaseMatrix();
		}
		
	}
	@Override
	public void setImageResource(int resId) {		
		super.setImageResource(resId);
		
		if (fillScreen) {
			laidOut = false;
			updateBaseMatrix();
		}
		
	}	
	
	public void setFillViewTouchImage(boolean fillScreen) {
		this.fillScreen = fillScreen;
	}
	
	protected void updateBaseMatrix() {
		if (displayMatrix == null) {
			displayMatrix = new Matrix();
		}
		if (savedMatrix == null) {
			savedMatrix  = new Matrix();
		}
		if (lastGoodMatrix == null) {
			lastGoodMatrix = new Matrix();
		}
		if (lastTouch == null) {
			lastTouch = new PointF();
		}
		if (midPoint == null) {
			midPoint = new PointF();
		}
		// Validate runs before centerImage because centerImage starts from the scale already in
		// displayMatrix.
		validateMatrix(displayMatrix, this);//Validate the matrix to make sure the image doesn't move off screen or something else
		setImageMatrix(displayMatrix);
		centerImage();	// View 영역에 맞게 전체적으로 정렬한다.
	}
	
	/**
	 * 이미지 원본 크기를 기준으로 View 영역에 한변이 맞도록 전체이미지를 표현될 수 있도록 이미지 중앙 정렬한다.
	 */
	public void centerImage() {	
		
		float[] values = new float[9];
		displayMatrix.getValues(values);
		
		int mWidth=getWidth();
		int mHeight=getHeight();
		
		Drawable d = getDrawable();
		if (d != null) {			
			int dwidth = d.getIntrinsicWidth();
			int dheight = d.getIntrinsicHeight();
			
			// Images already inside the baseRatio box keep the matrix's current scale. Only larger
			// images are resized below.
			int scaleWidth  = (int) (dwidth * values[Matrix.MSCALE_X]);
			int scaleHeight = (int) (dheight * values[Matrix.MSCALE_Y]);
			
			// Translation restarts at 0, so an axis that is not centered below sits at the left or
			// top edge.
			values[Matrix.MTRANS_X] = 0;
			values[Matrix.MTRANS_Y] = 0;
			
			if (fillScreen) {
				// This picks the larger of the two ratios, so the image covers the whole view and
				// the other axis is cropped. Example: a 1080x1920 view and a 1000x1000 image give
				// max(1.08, 1.92) = 1.92, a 1920x1920 image, and trans X = 540 - 960 = -420.
				boolean widthFit  = (float) mWidth / dwidth < (float) mHeight / dheight;
				if (widthFit == false) {	// width 큰경우
					values[Matrix.MSCALE_X] = (float) mWidth / (float)dwidth;
					values[Matrix.MSCALE_Y] = (float) mWidth / (float)dwidth;					
				}
				if (widthFit) {	// height 큰경우
					values[Matrix.MSCALE_X] = (float) mHeight / (float)dheight;
					values[Matrix.MSCALE_Y] = (float) mHeight / (float)dheight;
				}
				
				scaleWidth  = (int) (dwidth * values[Matrix.MSCALE_X]);
				scaleHeight = (int) (dheight * values[Matrix.MSCALE_Y]);
				
			} else {
				int mRatioWidth = (int) (mWidth * baseRatio);
				int mRatioHeight = (int) (mHeight * baseRatio);
				
				if (dwidth > mRatioWidth || dheight > mRatioHeight) {
					// widthBigger is true when the image is taller than it is wide.
					boolean widthBigger = dwidth < dheight;
					
					if (widthBigger == false) {	// width 큰 경우
						values[Matrix.MSCALE_X] = (float) mRatioWidth / (float)dwidth;
						values[Matrix.MSCALE_Y] = (float) mRatioWidth / (float)dwidth;					
					}
					if (widthBigger) {	// height 큰경우
						values[Matrix.MSCALE_X] = (float) mRatioHeight / (float)dheight;
						values[Matrix.MSCALE_Y] = (float) mRatioHeight / (float)dheight;
					}
					
					// 위에서 한번 리사이징 된 이후 크기
					scaleWidth  = (int) (dwidth * values[Matrix.MSCALE_X]);
					scaleHeight = (int) (dheight * values[Matrix.MSCALE_Y]);
					
					// 계산된 이미지 크기가 또 View 보다 큰 경우 => width 기준으로 다시 정렬한다.
					if (scaleWidth > mRatioWidth) {
						values[Matrix.MSCALE_X] = (float) mRatioWidth / (float)dwidth;
						values[Matrix.MSCALE_Y] = (float) mRatioWidth / (float)dwidth;	
					}
					
					// 계산된 이미지 크기가 또 View 보다 큰 경우 => height 기준으로 다시 정렬한다.
					if (scaleHeight > mRatioHeight) {
						values[Matrix.MSCALE_X] = (float) mRatioHeight / (float)dheight;
						values[Matrix.MSCALE_Y] = (float) mRatioHeight / (float)dheight;
					}					
				}
	
				// 전체 크기를 기준으로 View 영역 크기 다시 체크
				mWidth=getWidth();
				mHeight=getHeight();
				
			}
			
			
			// 위에서 한번 리사이징 된 이후 크기
			scaleWidth  = (int) (dwidth * values[Matrix.MSCALE_X]);
			scaleHeight = (int) (dheight * values[Matrix.MSCALE_Y]);
			
			// View영역이 Image 크기보다 작으면 => 이미지가 View 영역 중앙으로 정렬될 수 있도록 transform 값을 수정한다.
			if (scaleWidth < mWidth || fillScreen) {
				values[Matrix.MTRANS_X] = (float) mWidth / 2f - (float) scaleWidth / 2f; // 이미지를 View 영역의 중앙으로 정렬한다.
			}
			
			// View 영역 높이 조정 
			if(!fillScreen) {
				// Outside fill mode, vertical centering uses only the top baseRatio share of the
				// view. Example: a height of 800 at 0.9 centers the image within 720.
				mHeight = (int) (mHeight * baseRatio);
			}
			
			// View영역이 Image 크기보다 작으면 => 이미지가 View 영역 중앙으로 정렬될 수 있도록 transform 값을 수정한다.
			if (scaleHeight < mHeight || fillScreen) {
				values[Matrix.MTRANS_Y] = (float) mHeight / 2f - (float) scaleHeight / 2f; // 이미지를 View 영역의 중앙으로 정렬한다.
			}
			
			displayMatrix.setValues(values);
			
			setImageMatrix(displayMatrix);
		}
	}
	
	// Implements View.OnTouchListener
	@Override
    public boolean onTouch(View v, MotionEvent rawEvent) {
    	
    	ImageView view = (ImageView) v;
    	
    	// Handle touch events here...
    	gestureDetector.onTouchEvent(rawEvent); // Fling detection
    	
		    	
    	// Masking out the pointer index lets POINTER_DOWN and POINTER_UP match for any finger.
    	switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) //masking off the index information
    	{
	        case MotionEvent.ACTION_DOWN:
	        	// A new touch cancels pending fling frames so they cannot overwrite the drag.
	        	stopFling();
	        	// Moves are applied to this snapshot from the touch start, not stacked per event,
	        	// so rounding does not drift.
	        	savedMatrix.set(displayMatrix);
	        	lastTouch.set(rawEvent.getX(), rawEvent.getY());
	        	touchMode = MODE_DRAG; 
	        	break;
	        case MotionEvent.ACTION_UP:
	        // Lifting any finger ends both drag and zoom. Panning resumes only on the next
	        // ACTION_DOWN.
	        case MotionEvent.ACTION_POINTER_UP:
	        	touchMode = MODE_NONE;
	        	break;
	        case MotionEvent.ACTION_POINTER_DOWN:
	        	oldDistance = spacing(rawEvent);
	        	// Spacings of 10 px or less are ignored. This keeps the divisor for the zoom scale
	        	// away from zero.
	        	if (oldDistance > 10f) {
	        		savedMatrix.set(displayMatrix);
	        		midPointOf(midPoint, rawEvent);
	        		touchMode = MODE_ZOOM;
	        	}
	        	break;
	        case MotionEvent.ACTION_MOVE:
	            if(touchMode == MODE_DRAG) { //pan gesture
		        	displayMatrix.set(savedMatrix);
		        	displayMatrix.postTranslate(rawEvent.getX() - lastTouch.x, rawEvent.getY() - lastTouch.y);
		        }
		        else if (touchMode == MODE_ZOOM) { //pinch zooming
		        	float newDistance = spacing(rawEvent);
		        	if (newDistance > 10f) {
		        		displayMatrix.set(savedMatrix);
		        		float scale = (newDistance / oldDistance);
		        		// zoom is the ratio since this pinch began, not a total. Example: fingers
		        		// going from 100 to 200 px give 2 whatever earlier pinches did.
		        		zoom = scale;
		        		displayMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
		        	}
		        }
	    		break;
    	}    	
    	
    	validateMatrix(displayMatrix, view);
    	view.setImageMatrix(displayMatrix);
    	
        return true; // indicate event was handled
    }

    public float getZoom() {
    	return zoom;
    }
    
    // Determine the space between the first two fingers
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    // Calculate the mid point of the first two fingers
    private void midPointOf(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    
    
    /**
	 * view matrix 를 이미지/view 크기 조건에 따라 validate 하게 처리한다.
	 */
	private void validateMatrix(Matrix mat, ImageView view) {		
		float[] savedValues = new float[9];
		mat.getValues(savedValues);
		
		float[] lastGoodValues = new float[9];
		lastGoodMatrix.getValues(lastGoodValues);
		
		int currentWidth = view.getWidth();
		int currentHeight = view.getHeight();
		
		Drawable d = view.getDrawable();
		if (d != null) {
			int dwidth  = d.getIntrinsicWidth();
			int dheight = d.getIntrinsicHeight();

			int scaleW = (int) (savedValues[Matrix.MSCALE_X] * dwidth);
			int scaleH = (int) (savedValues[Matrix.MSCALE_Y] * dheight);
			
			// 이동이 되어서는 안되는 이미지 크기 만큼의 공간에서는 x, y translate 가 되지 않게 한다.
			if (savedValues[Matrix.MTRANS_X] < currentWidth - scaleW) {
				savedValues[Matrix.MTRANS_X] = currentWidth - scaleW;					
			}
			
			if (savedValues[Matrix.MTRANS_Y] < currentHeight - scaleH) {
				savedValues[Matrix.MTRANS_Y] = currentHeight - scaleH;
			}
			
			if (savedValues[Matrix.MTRANS_X] > 0) {
				savedValues[Matrix.MTRANS_X] = 0;
			}
			
			if (savedValues[Matrix.MTRANS_Y] > 0) {
				savedValues[Matrix.MTRANS_Y] = 0;
			}
			
			// A scale above 10 restores the scale and translation from the previous validation.
			if ((savedValues[Matrix.MSCALE_X] > 10) || (savedValues[Matrix.MSCALE_Y] > 10)) {
				savedValues[Matrix.MSCALE_X] = lastGoodValues[Matrix.MSCALE_X]; 
				savedValues[Matrix.MSCALE_Y] = lastGoodValues[Matrix.MSCALE_Y]; 
				savedValues[Matrix.MTRANS_X] = lastGoodValues[Matrix.MTRANS_X]; 
				savedValues[Matrix.MTRANS_Y] = lastGoodValues[Matrix.MTRANS_Y]; 					
			}
			
			if (fillScreen) {
				// In fill mode the cover scale is the minimum. Any zoom that leaves a gap snaps
				// back to it.
				if (scaleW < currentWidth || scaleH < currentHeight) {
					// 1. width, height 비율 맞추기 기준 
					boolean widthFit  = (float) currentWidth / dwidth < (float) currentHeight / dheight;
					if (widthFit == false) {	// width 큰경우
						savedValues[Matrix.MSCALE_X] = (float) currentWidth / (float)dwidth;
						savedValues[Matrix.MSCALE_Y] = (float) currentWidth / (float)dwidth;					
					}
					if (widthFit) {	// height 큰경우
						savedValues[Matrix.MSCALE_X] = (float) currentHeight / (float)dheight;
						savedValues[Matrix.MSCALE_Y] = (float) currentHeight / (float)dheight;
					}
					
					scaleW = (int) (savedValues[Matrix.MSCALE_X] * dwidth);
					scaleH = (int) (savedValues[Matrix.MSCALE_Y] * dheight);						
				}
				
			} else if (dwidth > currentWidth * baseRatio|| dheight > currentHeight * baseRatio) {
				int imageMaxWidth = (int) (currentWidth * baseRatio);
				int imageMaxHeight = (int) (currentHeight * baseRatio);

				// For images larger than the box, the fit scale is the minimum. A zoom that leaves
				// both sides inside the box snaps back to it.
				if (scaleW < imageMaxWidth && scaleH < imageMaxHeight) {
					// 1. width, height 비율 맞추기 기준 
					boolean widthBigger = dwidth < dheight;
					
					if (widthBigger == false) {	// width 큰 경우
						savedValues[Matrix.MSCALE_X] = (float) imageMaxWidth / (float)dwidth;
						savedValues[Matrix.MSCALE_Y] = (float) imageMaxWidth / (float)dwidth;					
					}
					if (widthBigger) {	// height 큰경우
						savedValues[Matrix.MSCALE_X] = (float) imageMaxHeight / (float)dheight;
						savedValues[Matrix.MSCALE_Y] = (float) imageMaxHeight / (float)dheight;
					}
					
					scaleW = (int) (savedValues[Matrix.MSCALE_X] * dwidth);
					scaleH = (int) (savedValues[Matrix.MSCALE_Y] * dheight);	
					
					// 계산된 이미지 크기가 또 View 보다 큰 경우 => width 기준으로 다시 정렬한다.
					if (scaleW > imageMaxWidth) {
						savedValues[Matrix.MSCALE_X] = (float) imageMaxWidth / (float)dwidth;
						savedValues[Matrix.MSCALE_Y] = (float) imageMaxWidth / (float)dwidth;	
					}
					
					// 계산된 이미지 크기가 또 View 보다 큰 경우 => height 기준으로 다시 정렬한다.
					if (scaleH > imageMaxHeight) {
						savedValues[Matrix.MSCALE_X] = (float) imageMaxHeight / (float)dheight;
						savedValues[Matrix.MSCALE_Y] = (float) imageMaxHeight / (float)dheight;
					}						
				}
			} else {
				// Images that already fit are never shown below their native size.
				if (savedValues[Matrix.MSCALE_X] < 1.0F) {
					savedValues[Matrix.MSCALE_X] = 1.0F; 
				}
				if (savedValues[Matrix.MSCALE_Y] < 1.0F) {
					savedValues[Matrix.MSCALE_Y] = 1.0F; 
				}
			}
			currentWidth = view.getWidth();
			currentHeight = view.getHeight();
			
			// Sizes are recomputed after snapping. Centering here overrides the translation clamps
			// above for any axis smaller than the view.
			scaleW = (int) (savedValues[Matrix.MSCALE_X] * dwidth);
			scaleH = (int) (savedValues[Matrix.MSCALE_Y] * dheight);
			if (scaleW < currentWidth) {
				savedValues[Matrix.MTRANS_X] = (float) currentWidth / 2f - (float) scaleW / 2f;
			}
			if(!fillScreen) {
				currentHeight = (int) (currentHeight * baseRatio);
			}
			
			if (scaleH < currentHeight) {
				savedValues[Matrix.MTRANS_Y] = (float) currentHeight / 2f - (float) scaleH / 2f;
			}
			
			mat.setValues(savedValues);
			lastGoodMatrix.set(mat);
		}
	}
    
    /**
     * Normalized so that viscousFluid(1) returns 1. 0.36787945 is e^-1, the value of the first
     * branch at x = 1, so both branches meet there.
     */
    static float viscousFluid(float x) {
        x *= STRETCH;
        float f;
        if (x < 1.0F) {
            f = x - (1.0F - (float) Math.exp(-x));
        }
        else {
            float f1 = 0.36787945F;
            f = f1 + (1.0F - f1) * (1.0F - (float) Math.exp(1.0F - x));
        }
        f *= VELOCITY_NORMALIZER;
        return f;
    }
	
    final Handler handler = new Handler();
    /**
     * Position follows d = v*t - a*t^2/2 with t in seconds, and it snaps to the end point once
     * duration has passed.
     */
    private void computeFling(long now) {
        if (!finished) {
            int elapsed = (int) (now - startTime);
            if (elapsed < duration) {
                float seconds = elapsed / 1000F;
                float distance = (flingVelocity * seconds - (seconds * (deceleration * seconds)) / 2.0F);
                currentX = startX + Math.round(directionX * distance);
                currentY = startY + Math.round(directionY * distance);
                if (currentX == endX && currentY == endY)
                    finished = true;
                return;
            } else {
                currentX = endX;
                currentY = endY;
            }
            finished = true;
        }
    }
    
    int currentX;
    int currentY;
    public void fling(float velocityX, float velocityY, int startX, int startY) { //start fling with initial velocity
		finished = false;
		flingVelocity = (float) Math.hypot(velocityX, velocityY);
		// duration is v/a in milliseconds, and the travel is v^2/(2a). Example: v = 1000 px/s and
		// a = 2000 px/s^2 give 500 ms and 250 px.
		duration = (int) (1000 * flingVelocity / deceleration);
		Log.i(LOG_TAG, "startFling velocity" + flingVelocity + " mDuration=" + duration);
		startTime = SystemClock.uptimeMillis(); //set up current time
		this.startX = startX;
		this.startY = startY;
		// At zero velocity the duration and travel are both 0, so the end point equals the start
		// point.
		if (flingVelocity == 0)
			directionX = 1;
		else
			directionX = velocityX / flingVelocity;
		if (flingVelocity != 0)
			directionY = velocityY / flingVelocity;
		else
			directionY = 1;
		int velocity = (int) (flingVelocity * flingVelocity / (2 * deceleration));
		endX = Math.round(velocity * directionX) + startX;
		endY = Math.round(velocity * directionY) + startY;
		handler.post(flingRunnable);
	}

	/**
	 * This only removes pending frames and leaves finished unchanged.
	 */
	public void stopFling() { //stop fling
		handler.removeCallbacks(flingRunnable);
	}

    final Runnable flingRunnable = new Runnable() {
		public void run() {
		    computeFling(SystemClock.uptimeMillis());
		    // The fling offset is measured from the same lastTouch and savedMatrix as a drag, so
		    // it continues that drag.
		    float xTravel = currentX - lastTouch.x;
		    float yTravel = currentY - lastTouch.y;
			displayMatrix.set(savedMatrix);
			displayMatrix.postTranslate(xTravel,yTravel);
			view.invalidate();
			// A new frame is posted every 20 ms until computeFling marks the fling finished.
			if (!finished)
				handler.postDelayed(this, 20);
			validateMatrix(displayMatrix, view);
			view.setImageMatrix(displayMatrix);
		}
	};

	private final GestureDetector gestureDetector = new GestureDetector(new ViewFlingListener(this));
    
    static {
        // This runs after VELOCITY_NORMALIZER is set to 1, so the factor is computed from the raw
        // curve.
        VELOCITY_NORMALIZER = 1.0F / viscousFluid(1.0F);
    }
    
    /*
     * Initializes the deceleration used for flings.
     */
    float pixelsPerInch = getResources().getDisplayMetrics().density * 160F;
    {
        // Instance initializers run after super() and in textual order, so getResources is
        // available and pixelsPerInch is set before this line. pixelsPerInch is density*160, for
        // example 480 at density 3.
        deceleration = pixelsPerInch * 386.0878F * ViewConfiguration.getScrollFriction();
    }
}

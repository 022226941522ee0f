/*
 * Turns finger and pen touches on the photo view into photo-pixel coordinates and moves a round
 * magnifier overlay with the touch. Every event reads the attacher's display matrix and writes
 * translation, scale, centring offsets and pixelX/pixelY onto the shared activity; while the
 * overlay is up the pixel is clamped to stay 50 pixels inside each edge. A pen press within 100 ms
 * of hoverExitMillis creates the overlay on top of rootLayout and starts a DrawLoadingTask; later
 * moves reposition it, and a lift removes every child above baseChildCount. Lifts also arm or
 * cancel the activity's long-press runnable, and ApplyMagnifierTask replays stored overlay
 * geometry from a Runnable.
 */
package com.alvoro.mosaicace;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.spensdk.applistener.SPenTouchListener;

import java.util.Calendar;

/**
 * Enlarging view process
 * @category Preciesly adjusting enlarging point
 * @brief On move
 */
class MagnifierTouchListener implements SPenTouchListener {
    /**
     * Raw position of the last processed event; the next move adds its distance from here to
     * totalMovement.
     */
    float lastX;
    float lastY;
    /**
     * Raw position at ACTION_DOWN, the origin that dist is measured from.
     */
    float downX;
    float downY;
    /**
     * Sum over moves of |dx| + |dy| since the last lift. The compound += narrows each sum back to
     * int, so a step adding 0.3 + 0.4 = 0.7 leaves it unchanged. ACTION_UP compares it with 100
     * and then resets it.
     */
    int totalMovement;
    /**
     * Straight-line distance from downX/downY to the current event; the finger path compares it
     * with 50.
     */
    double dist;
    /**
     * Geometry, overlay views, handlers and the loading task all live on this activity, so this
     * listener and anything else holding the activity read and write the same values.
     */
    final MosaicAcePhotoViewerActivity activity;

    MagnifierTouchListener(final MosaicAcePhotoViewerActivity activity) {
        this.activity = activity;
        lastX = 0;
        lastY = 0;
        downX = 0;
        downY = 0;
        totalMovement = 0;
        dist = 0;
    }
    
    /**
     * Pen button presses and releases are not handled.
     */
    @Override
    public void onTouchButtonDown(View view, MotionEvent event) {
    }
    
    @Override
    public void onTouchButtonUp(View view, MotionEvent event) {
    }
    
    /**
     * Finger touches recompute the pixel under the finger, and on lift arm or cancel the long
     * press and take the overlay down. While moving they drag an overlay that already exists but
     * never create one.
     */
    @Override
    public boolean onTouchFinger(View view, MotionEvent event) {
        // With no photoView nothing is computed, but the 16 ms pause below still runs.
        if (this.activity.photoView != null) {
            int imgHeight = this.activity.photoView.getHeight();
            int imgWidth = this.activity.photoView.getWidth();
            this.activity.touchX = event.getRawX();
            this.activity.touchY = event.getRawY();
            // A fresh array on every event; Android's matrix layout puts scale X at index 0,
            // translate X at 2, scale Y at 4 and translate Y at 5.
            this.activity.matrixValues = new float[9];
            this.activity.photoViewAttacher.getDisplayMatrix().getValues(this.activity.matrixValues);
            this.activity.translateX = this.activity.matrixValues[2];
            this.activity.translateY = this.activity.matrixValues[5];
            this.activity.scaleX = this.activity.matrixValues[0];
            this.activity.scaleY = this.activity.matrixValues[4];
            // Picks the side that fits the screen: a view relatively taller than the screen scales
            // by height, otherwise by width. Float division means a zero height yields Infinity or
            // NaN instead of throwing; both fail this test, so the width branch runs.
            if ((float) imgWidth / imgHeight <= (float) this.activity.displayWidth / this.activity.displayHeight) {
                this.activity.currentScale = this.activity.scaleY * this.activity.baseScale;
                this.activity.screenPerPixel =  ((float) this.activity.displayHeight / imgHeight) * this.activity.currentScale;
            } else {
                this.activity.currentScale = this.activity.scaleX * this.activity.baseScale;
                this.activity.screenPerPixel =  ((float) this.activity.displayWidth / imgWidth) * this.activity.currentScale;
            }
            // Offsets centre the scaled photo inside the scaled screen. Example: screen 1080x1920,
            // view 1000x1000, scaleX and baseScale 1; the width branch gives currentScale 1 and
            // screenPerPixel 1080/1000 = 1.08, so offsetX = round((1080 - 1080)/2) = 0 and offsetY
            // = round((1920 - 1080)/2) = 420.
            this.activity.offsetX = Math.round(((this.activity.displayWidth * this.activity.currentScale) - (imgWidth * this.activity.screenPerPixel)) / 2);
            this.activity.offsetY = Math.round(((this.activity.displayHeight * this.activity.currentScale) - (imgHeight * this.activity.screenPerPixel)) / 2);
            // Inverts screen = pixel * screenPerPixel + offset + translate. Continuing the example
            // with no translation, a touch at (540, 960) gives pixelX = round(540/1.08) = 500 and
            // pixelY = round((960 - 420)/1.08) = 500.
            this.activity.pixelX = Math.round(((this.activity.touchX - this.activity.translateX) - this.activity.offsetX) / this.activity.screenPerPixel);
            this.activity.pixelY = Math.round(((this.activity.touchY - this.activity.translateY) - this.activity.offsetY) / this.activity.screenPerPixel);
            // getAction is compared whole, without masking, so a second pointer going down or up
            // matches none of the three branches.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A lift after less than 100 of movement arms longPressRunnable for 250 ms unless
                // one is already pending. A lift while one is pending, or after more movement,
                // instead clears every callback and message on handler and drops the flag; e.g. of
                // two quick taps the first arms and the second cancels.
                if (!this.activity.longPressPending && totalMovement < 100.0f) {
                    this.activity.handler.postDelayed(this.activity.longPressRunnable, 250);
                    this.activity.longPressPending = true;
                } else {
                    this.activity.handler.removeCallbacksAndMessages(null);
                    this.activity.longPressPending = false;
                }
                // Reset on every lift so each gesture's movement starts from zero.
                totalMovement = 0;
                // With the selection button off, lifting removes every view added above
                // baseChildCount, newest first; if none were added, only the queued hoverRunnable
                // is dropped. In selection mode the overlay stays up.
                if (!this.activity.selectionButton.isSelected()) {
                    if (this.activity.rootLayout.getChildCount() > this.activity.baseChildCount) {
                        while (this.activity.rootLayout.getChildCount() > this.activity.baseChildCount) {
                            this.activity.rootLayout.removeViewAt(this.activity.rootLayout.getChildCount() - 1);
                        }
                    } else if (this.activity.hoverHandler != null) {
                        this.activity.hoverHandler.removeCallbacks(this.activity.hoverRunnable);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Measured from lastX/lastY, which the down event or the previous move set and
                // which are updated at the end of this branch.
                totalMovement += Math.abs(lastX - event.getRawX()) + Math.abs(lastY - event.getRawY());
                dist = Math.sqrt((downX - event.getRawX()) * (downX - event.getRawX()) + (downY - event.getRawY()) * (downY - event.getRawY()));
                // Pending hover work is discarded once the finger is more than 50 from where it
                // went down while no overlay shows, or as soon as a second pointer is present, as
                // in a pinch.
                if ((dist > 50 && this.activity.rootLayout.getChildCount() == this.activity.baseChildCount) || event.getPointerCount() > 1) {
                    this.activity.hoverHandler.removeCallbacksAndMessages(null);
                }
                // The finger only moves an overlay that already exists, such as the one a pen
                // press creates, and only outside selection mode.
                if (!this.activity.selectionButton.isSelected() && this.activity.rootLayout.getChildCount() > this.activity.baseChildCount && this.activity.hoverParams != null) {
                    // Default placement centres the overlay across the touch and puts its top 4/5
                    // of the side above it, so 1/5 hangs below the finger. The two lines mix
                    // height and width, which are equal for the square overlay a pen press makes.
                    this.activity.hoverParams.leftMargin = Math.round(this.activity.touchX) - Math.round(this.activity.hoverParams.height / 2.0f);
                    this.activity.hoverParams.topMargin = Math.round(this.activity.touchY) - Math.round(this.activity.hoverParams.width * 4.0f / 5.0f);
                    // Left edge: when the photo's left edge on screen (translateX + offsetX)
                    // leaves room for half the overlay, pixelX is held at 50 or more and the
                    // overlay is recentred on that pixel's screen position. Example:
                    // screenPerPixel 1.08, offsetX 0, translateX 300, width 400; pixelX 30 becomes
                    // 50 and leftMargin = round(54 + 300) - 200 = 154.
                    if (this.activity.translateX + this.activity.offsetX >= this.activity.hoverParams.width / 2.0f) {
                        if( this.activity.pixelX < 50 ){
                            this.activity.pixelX = 50;
                            this.activity.hoverParams.leftMargin = Math.round( this.activity.pixelX * this.activity.screenPerPixel + this.activity.offsetX + this.activity.translateX ) - Math.round( this.activity.hoverParams.width / 2.0f );
                        }
                    } else {
                        // Otherwise the photo edge is too near the screen edge, so the overlay
                        // stops at margin 0 instead of leaving the screen, while pixelX is still
                        // held at 50 or more.
                        if( this.activity.touchX - Math.round( this.activity.hoverParams.width / 2.0f ) < 0 ){
                            this.activity.hoverParams.leftMargin = 0;
                        }
                        if( this.activity.pixelX < 50 ){
                            this.activity.pixelX = 50;
                        }
                    }
                    // Right edge, mirrored: pixelX stays at most imgWidth - 51, leaving 50 pixels
                    // on each side, e.g. at most 949 for a 1000-wide view. If the photo's right
                    // edge leaves room the overlay follows the clamped pixel; otherwise it is
                    // pinned so it ends at displayWidth - 1.
                    if (this.activity.translateX + this.activity.displayWidth * this.activity.currentScale - this.activity.offsetX < this.activity.displayWidth - this.activity.hoverParams.width / 2.0f) {
                        if( this.activity.pixelX > imgWidth - 51 ){
                            this.activity.pixelX = imgWidth - 51;
                            this.activity.hoverParams.leftMargin = Math.round( this.activity.pixelX * this.activity.screenPerPixel + this.activity.offsetX + this.activity.translateX ) - Math.round( this.activity.hoverParams.width / 2.0f );
                        }
                    } else {
                        if( Math.round( this.activity.touchX + Math.round(this.activity.hoverParams.width / 2.0f) ) >= this.activity.displayWidth ){
                            this.activity.hoverParams.leftMargin = this.activity.displayWidth - 1 - this.activity.hoverParams.width;
                        }
                        if( this.activity.pixelX > imgWidth - 51 ){
                            this.activity.pixelX = imgWidth - 51;
                        }
                    }
                    // Top edge, like the left; a clamped overlay is centred vertically on the
                    // pixel rather than placed 4/5 above it.
                    if (this.activity.translateY + this.activity.offsetY >= this.activity.hoverParams.height / 2.0f) {
                        if( this.activity.pixelY < 50 ){
                            this.activity.pixelY = 50;
                            this.activity.hoverParams.topMargin = Math.round( this.activity.pixelY * this.activity.screenPerPixel + this.activity.offsetY + this.activity.translateY ) - Math.round( this.activity.hoverParams.height / 2.0f );
                        }
                    } else {
                        if( this.activity.touchY - Math.round( this.activity.hoverParams.height * 4.0f / 5.0f ) < 0 ){
                            this.activity.hoverParams.topMargin = 0;
                        }
                        if( this.activity.pixelY < 50 ){
                            this.activity.pixelY = 50;
                        }
                    }
                    // Bottom edge: the pin test adds 1/5 of the height to touchY because the
                    // default placement leaves that much of the overlay below the touch.
                    if (this.activity.translateY + this.activity.displayHeight * this.activity.currentScale - this.activity.offsetY < this.activity.displayHeight - this.activity.hoverParams.height / 2.0f) {
                        if( this.activity.pixelY > imgHeight - 51 ){
                            this.activity.pixelY = imgHeight - 51;
                            this.activity.hoverParams.topMargin = Math.round( this.activity.pixelY * this.activity.screenPerPixel + this.activity.offsetY + this.activity.translateY ) - Math.round( this.activity.hoverParams.height / 2.0f );
                        }
                    } else {
                        if( Math.round( this.activity.touchY + Math.round(this.activity.hoverParams.height / 5.0f) ) >= this.activity.displayHeight ){
                            this.activity.hoverParams.topMargin = this.activity.displayHeight - 1 - this.activity.hoverParams.height;
                        }
                        if( this.activity.pixelY > imgHeight - 51 ){
                            this.activity.pixelY = imgHeight - 51;
                        }
                    }
                    // Margins take effect only once the params are set back on the views;
                    // roundImageParams is reapplied unchanged.
                    this.activity.hoverLayout.setLayoutParams(this.activity.hoverParams);
                    this.activity.roundImageView.setLayoutParams(this.activity.roundImageParams);
                    // Every processed move restarts loading. An AsyncTask runs only once, so a new
                    // task is always made, and a running one is first cancelled with interruption
                    // while the loading clock is shown.
                    if (this.activity.loadingTask == null) {
                        this.activity.loadingTask = new DrawLoadingTask(this.activity);
                        this.activity.loadingTask.execute();
                    } else if (this.activity.loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
                        this.activity.hoverLayout.findViewById(R.id.loading_clock).setVisibility(View.VISIBLE);
                        this.activity.loadingTask.cancel(true);
                        this.activity.loadingTask = new DrawLoadingTask(this.activity);
                        this.activity.loadingTask.execute();
                    } else {
                        this.activity.loadingTask = new DrawLoadingTask(this.activity);
                        this.activity.loadingTask.execute();
                    }
                }
                // Updated only here and on down, so the next move measures from this point.
                lastX = event.getRawX();
                lastY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = event.getRawX();
                downY = event.getRawY();
            }
        }
        // Pauses the calling thread 16 ms after every finger event, whichever branch ran.
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Every finger event returns false.
        return false;
    }
    
    /**
     * Pen counterpart of onTouchFinger with three differences: moves can be thinned by skipCount
     * and only reposition the overlay, a press shortly after hoverExitMillis creates and sizes the
     * overlay, and the result reports whether the overlay is showing.
     */
    @Override
    public boolean onTouchPen(final View view, final MotionEvent event) {
        if (this.activity.photoView != null) {
            int imgHeight = this.activity.photoView.getHeight();
            int imgWidth = this.activity.photoView.getWidth();
            this.activity.touchX = event.getRawX();
            this.activity.touchY = event.getRawY();
            this.activity.matrixValues = new float[9];
            this.activity.photoViewAttacher.getDisplayMatrix().getValues(this.activity.matrixValues);
            this.activity.translateX = this.activity.matrixValues[2];
            this.activity.translateY = this.activity.matrixValues[5];
            this.activity.scaleX = this.activity.matrixValues[0];
            this.activity.scaleY = this.activity.matrixValues[4];
            if ((float) imgWidth / imgHeight <= (float) this.activity.displayWidth / this.activity.displayHeight) {
                this.activity.currentScale = this.activity.scaleY * this.activity.baseScale;
                this.activity.screenPerPixel =  ((float) this.activity.displayHeight / imgHeight) * this.activity.currentScale;
            } else {
                this.activity.currentScale = this.activity.scaleX * this.activity.baseScale;
                this.activity.screenPerPixel =  ((float) this.activity.displayWidth / imgWidth) * this.activity.currentScale;
            }
            this.activity.offsetX = Math.round(((this.activity.displayWidth * this.activity.currentScale) - (imgWidth * this.activity.screenPerPixel)) / 2);
            this.activity.offsetY = Math.round(((this.activity.displayHeight * this.activity.currentScale) - (imgHeight * this.activity.screenPerPixel)) / 2);
            this.activity.pixelX = Math.round(((this.activity.touchX - this.activity.translateX) - this.activity.offsetX) / this.activity.screenPerPixel);
            this.activity.pixelY = Math.round(((this.activity.touchY - this.activity.translateY) - this.activity.offsetY) / this.activity.screenPerPixel);
            // Lift handling is the same as on the finger path.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!this.activity.longPressPending && totalMovement < 100.0f) {
                    this.activity.handler.postDelayed(this.activity.longPressRunnable, 250);
                    this.activity.longPressPending = true;
                } else {
                    this.activity.handler.removeCallbacksAndMessages(null);
                    this.activity.longPressPending = false;
                }
                totalMovement = 0;
                if (!this.activity.selectionButton.isSelected()) {
                    if (this.activity.rootLayout.getChildCount() > this.activity.baseChildCount) {
                        while (this.activity.rootLayout.getChildCount() > this.activity.baseChildCount) {
                            this.activity.rootLayout.removeViewAt(this.activity.rootLayout.getChildCount() - 1);
                        }
                    } else if (this.activity.hoverHandler != null) {
                        this.activity.hoverHandler.removeCallbacks(this.activity.hoverRunnable);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // While skipCount is negative each move only counts it up, so -3 drops the next
                // three moves; the first move at zero or above is processed and resets it to 0.
                if (this.activity.skipCount < 0) {
                    this.activity.skipCount++;
                } else {
                    this.activity.skipCount = 0;
                    totalMovement += Math.abs(lastX - event.getRawX()) + Math.abs(lastY - event.getRawY());
                    dist = Math.sqrt((downX - event.getRawX()) * (downX - event.getRawX()) + (downY - event.getRawY()) * (downY - event.getRawY()));
                    // Same edge clamping as the finger path, but the default top margin centres
                    // the overlay on the pen (half the side above), and the bottom pin test adds
                    // half the side.
                    if (!this.activity.selectionButton.isSelected() && this.activity.rootLayout.getChildCount() > this.activity.baseChildCount && this.activity.hoverParams != null) {
                        this.activity.hoverParams.leftMargin = Math.round(this.activity.touchX) - Math.round(this.activity.hoverParams.height / 2.0f);
                        this.activity.hoverParams.topMargin = Math.round(this.activity.touchY) - Math.round(this.activity.hoverParams.width / 2.0f);
                        if (this.activity.translateX + this.activity.offsetX >= this.activity.hoverParams.width / 2.0f) {
                            if( this.activity.pixelX < 50 ){
                                this.activity.pixelX = 50;
                                this.activity.hoverParams.leftMargin = Math.round( this.activity.pixelX * this.activity.screenPerPixel + this.activity.offsetX + this.activity.translateX ) - Math.round( this.activity.hoverParams.width / 2.0f );
                            }
                        } else {
                            if( this.activity.touchX - Math.round( this.activity.hoverParams.width / 2.0f ) < 0 ){
                                this.activity.hoverParams.leftMargin = 0;
                            }
                            if( this.activity.pixelX < 50 ){
                                this.activity.pixelX = 50;
                            }
                        }
                        if (this.activity.translateX + this.activity.displayWidth * this.activity.currentScale - this.activity.offsetX < this.activity.displayWidth - this.activity.hoverParams.width / 2.0f) {
                            if( this.activity.pixelX > imgWidth - 51 ){
                                this.activity.pixelX = imgWidth - 51;
                                this.activity.hoverParams.leftMargin = Math.round( this.activity.pixelX * this.activity.screenPerPixel + this.activity.offsetX + this.activity.translateX ) - Math.round( this.activity.hoverParams.width / 2.0f );
                            }
                        } else {
                            if( Math.round( this.activity.touchX + Math.round(this.activity.hoverParams.width / 2.0f) ) >= this.activity.displayWidth ){
                                this.activity.hoverParams.leftMargin = this.activity.displayWidth - 1 - this.activity.hoverParams.width;
                            }
                            if( this.activity.pixelX > imgWidth - 51 ){
                                this.activity.pixelX = imgWidth - 51;
                            }
                        }
                        if (this.activity.translateY + this.activity.offsetY >= this.activity.hoverParams.height / 2.0f) {
                            if( this.activity.pixelY < 50 ){
                                this.activity.pixelY = 50;
                                this.activity.hoverParams.topMargin = Math.round( this.activity.pixelY * this.activity.screenPerPixel + this.activity.offsetY + this.activity.translateY ) - Math.round( this.activity.hoverParams.height / 2.0f );
                            }
                        } else {
                            if( this.activity.touchY - Math.round( this.activity.hoverParams.height / 2.0f ) < 0 ){
                                this.activity.hoverParams.topMargin = 0;
                            }
                            if( this.activity.pixelY < 50 ){
                                this.activity.pixelY = 50;
                            }
                        }
                        if (this.activity.translateY + this.activity.displayHeight * this.activity.currentScale - this.activity.offsetY < this.activity.displayHeight - this.activity.hoverParams.height / 2.0f) {
                            if( this.activity.pixelY > imgHeight - 51 ){
                                this.activity.pixelY = imgHeight - 51;
                                this.activity.hoverParams.topMargin = Math.round( this.activity.pixelY * this.activity.screenPerPixel + this.activity.offsetY + this.activity.translateY ) - Math.round( this.activity.hoverParams.height / 2.0f );
                            }
                        } else {
                            if( Math.round( this.activity.touchY + Math.round(this.activity.hoverParams.height / 2.0f) ) >= this.activity.displayHeight ){
                                this.activity.hoverParams.topMargin = this.activity.displayHeight - 1 - this.activity.hoverParams.height;
                            }
                            if( this.activity.pixelY > imgHeight - 51 ){
                                this.activity.pixelY = imgHeight - 51;
                            }
                        }
                        // Only the layout params are applied; no loading task is started on a pen
                        // move. runOnUiThread runs the Runnable at once on the UI thread and posts
                        // it from any other thread.
                        this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.hoverLayout.setLayoutParams(activity.hoverParams);
                                activity.roundImageView.setLayoutParams(activity.roundImageParams);
                            }
                        });
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = event.getRawX();
                downY = event.getRawY();
                // Wall-clock time; because of abs, a press within 100 ms either side of
                // hoverExitMillis opens the overlay, and presses at other times only record
                // positions.
                final long millis = Calendar.getInstance().getTimeInMillis();
                if (Math.abs(millis - this.activity.hoverExitMillis) < 100) {
                    // Repeats the mapping done at the top of the method, from the same event and
                    // matrix.
                    this.activity.matrixValues = new float[9];
                    this.activity.photoViewAttacher.getDisplayMatrix().getValues(this.activity.matrixValues);
                    this.activity.translateX = this.activity.matrixValues[2];
                    this.activity.translateY = this.activity.matrixValues[5];
                    this.activity.scaleX = this.activity.matrixValues[0];
                    this.activity.scaleY = this.activity.matrixValues[4];
                    if ((float) imgWidth / imgHeight <= (float) this.activity.displayWidth / this.activity.displayHeight) {
                        this.activity.currentScale = this.activity.scaleY * this.activity.baseScale;
                        this.activity.screenPerPixel =  ((float) this.activity.displayHeight / imgHeight) * this.activity.currentScale;
                    } else {
                        this.activity.currentScale = this.activity.scaleX * this.activity.baseScale;
                        this.activity.screenPerPixel =  ((float) this.activity.displayWidth / imgWidth) * this.activity.currentScale;
                    }
                    this.activity.offsetX = Math.round(((this.activity.displayWidth * this.activity.currentScale) - (imgWidth * this.activity.screenPerPixel)) / 2);
                    this.activity.offsetY = Math.round(((this.activity.displayHeight * this.activity.currentScale) - (imgHeight * this.activity.screenPerPixel)) / 2);
                    this.activity.pixelX = Math.round(((this.activity.touchX - this.activity.translateX) - this.activity.offsetX) / this.activity.screenPerPixel);
                    this.activity.pixelY = Math.round(((this.activity.touchY - this.activity.translateY) - this.activity.offsetY) / this.activity.screenPerPixel);
                    // In selection mode no overlay is created.
                    if (!this.activity.selectionButton.isSelected()) {
                        // The overlay is inflated and added only when rootLayout holds exactly
                        // baseChildCount children; otherwise the views already stored in
                        // hoverLayout and roundImageView are reused.
                        if (this.activity.rootLayout.getChildCount() == this.activity.baseChildCount) {
                            final LayoutInflater inflater = LayoutInflater.from(this.activity);
                            // Inflated with no parent, so its layout params come from rootLayout
                            // when it is added; the casts below need them to be
                            // RelativeLayout.LayoutParams.
                            this.activity.hoverLayout = (RelativeLayout)inflater.inflate(R.layout.hover_round_image, null);
                            this.activity.roundImageView = (RoundImageView)this.activity.hoverLayout.findViewById(R.id.round_imageview);
                            this.activity.rootLayout.addView(this.activity.hoverLayout);
                        }
                        this.activity.hoverParams = (RelativeLayout.LayoutParams)this.activity.hoverLayout.getLayoutParams();
                        this.activity.roundImageParams = (RelativeLayout.LayoutParams)this.activity.roundImageView.getLayoutParams();
                        // The overlay is square, with a side of 35% of displayHeight on tablets
                        // and 50% otherwise; e.g. a 1920 height gives 672 or 960. The inner image
                        // is 15 smaller each way, 945 in the latter case.
                        if (this.activity.getResources().getBoolean(R.bool.isTablet)) {
                            this.activity.hoverParams.height = Math.round(this.activity.displayHeight * 0.35f);
                            this.activity.hoverParams.width = Math.round(this.activity.displayHeight * 0.35f);
                        } else {
                            this.activity.hoverParams.height = Math.round(this.activity.displayHeight * 0.5f);
                            this.activity.hoverParams.width = Math.round(this.activity.displayHeight * 0.5f);
                        }
                        this.activity.roundImageParams.height = this.activity.hoverParams.height - 15;
                        this.activity.roundImageParams.width = this.activity.hoverParams.width - 15;
                        // Default placement is the same as on the finger path, centred across and
                        // 4/5 of the side above the pen, before the edge rules below.
                        this.activity.hoverParams.leftMargin = Math.round(this.activity.touchX) - Math.round(this.activity.hoverParams.height / 2.0f);
                        this.activity.hoverParams.topMargin = Math.round(this.activity.touchY) - Math.round(this.activity.hoverParams.width * 4.0f / 5.0f);
                        if (this.activity.translateX + this.activity.offsetX >= this.activity.hoverParams.width / 2.0f) {
                            if( this.activity.pixelX < 50 ){
                                this.activity.pixelX = 50;
                                this.activity.hoverParams.leftMargin = Math.round( this.activity.pixelX * this.activity.screenPerPixel + this.activity.offsetX + this.activity.translateX ) - Math.round( this.activity.hoverParams.width / 2.0f );
                            }
                        } else {
                            if( this.activity.touchX - Math.round( this.activity.hoverParams.width / 2.0f ) < 0 ){
                                this.activity.hoverParams.leftMargin = 0;
                            }
                            if( this.activity.pixelX < 50 ){
                                this.activity.pixelX = 50;
                            }
                        }
                        if (this.activity.translateX + this.activity.displayWidth * this.activity.currentScale - this.activity.offsetX < this.activity.displayWidth - this.activity.hoverParams.width / 2.0f) {
                            if( this.activity.pixelX > imgWidth - 51 ){
                                this.activity.pixelX = imgWidth - 51;
                                this.activity.hoverParams.leftMargin = Math.round( this.activity.pixelX * this.activity.screenPerPixel + this.activity.offsetX + this.activity.translateX ) - Math.round( this.activity.hoverParams.width / 2.0f );
                            }
                        } else {
                            if( Math.round( this.activity.touchX + Math.round(this.activity.hoverParams.width / 2.0f) ) >= this.activity.displayWidth ){
                                this.activity.hoverParams.leftMargin = this.activity.displayWidth - 1 - this.activity.hoverParams.width;
                            }
                            if( this.activity.pixelX > imgWidth - 51 ){
                                this.activity.pixelX = imgWidth - 51;
                            }
                        }
                        if (this.activity.translateY + this.activity.offsetY >= this.activity.hoverParams.height / 2.0f) {
                            if( this.activity.pixelY < 50 ){
                                this.activity.pixelY = 50;
                                this.activity.hoverParams.topMargin = Math.round( this.activity.pixelY * this.activity.screenPerPixel + this.activity.offsetY + this.activity.translateY ) - Math.round( this.activity.hoverParams.height / 2.0f );
                            }
                        } else {
                            if( this.activity.touchY - Math.round( this.activity.hoverParams.height * 4.0f / 5.0f ) < 0 ){
                                this.activity.hoverParams.topMargin = 0;
                            }
                            if( this.activity.pixelY < 50 ){
                                this.activity.pixelY = 50;
                            }
                        }
                        if (this.activity.translateY + this.activity.displayHeight * this.activity.currentScale - this.activity.offsetY < this.activity.displayHeight - this.activity.hoverParams.height / 2.0f) {
                            if( this.activity.pixelY > imgHeight - 51 ){
                                this.activity.pixelY = imgHeight - 51;
                                this.activity.hoverParams.topMargin = Math.round( this.activity.pixelY * this.activity.screenPerPixel + this.activity.offsetY + this.activity.translateY ) - Math.round( this.activity.hoverParams.height / 2.0f );
                            }
                        } else {
                            if( Math.round( this.activity.touchY + Math.round(this.activity.hoverParams.height / 5.0f) ) >= this.activity.displayHeight ){
                                this.activity.hoverParams.topMargin = this.activity.displayHeight - 1 - this.activity.hoverParams.height;
                            }
                            if( this.activity.pixelY > imgHeight - 51 ){
                                this.activity.pixelY = imgHeight - 51;
                            }
                        }
                        // Only a pen press sets the background and starts a fresh loading task
                        // together with the new geometry.
                        this.activity.hoverLayout.setBackgroundResource(R.drawable.gray_circle);
                        if (this.activity.loadingTask == null) {
                            this.activity.loadingTask = new DrawLoadingTask(this.activity);
                            this.activity.loadingTask.execute();
                        } else if (this.activity.loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
                        // As on the finger path, a running task is cancelled and replaced, so only
                        // the newest load continues.
                        this.activity.hoverLayout.findViewById(R.id.loading_clock).setVisibility(View.VISIBLE);
                            this.activity.loadingTask.cancel(true);
                            this.activity.loadingTask = new DrawLoadingTask(this.activity);
                            this.activity.loadingTask.execute();
                        } else {
                            this.activity.loadingTask = new DrawLoadingTask(this.activity);
                            this.activity.loadingTask.execute();
                        }
                    }
                }
            }
            // On the pen path the 16 ms pause runs only when photoView exists.
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // True while views sit above baseChildCount, false otherwise, including when photoView is
        // null.
        return this.activity.rootLayout.getChildCount() > this.activity.baseChildCount;
    }
    
    /**
     * Eraser events are ignored.
     */
    @Override
    public boolean onTouchPenEraser(View view, MotionEvent event) {
        return false;
    }

    /**
     * Applies overlay geometry already stored on the activity and restarts loading. hoverLayout,
     * roundImageView and both params must already be set.
     */
    static class ApplyMagnifierTask implements Runnable {
        /**
         * Gives the Runnable access to the listener's activity; the task keeps no state of its
         * own.
         */
        final MagnifierTouchListener outer;

        ApplyMagnifierTask(MagnifierTouchListener outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            // setLayoutParams is what makes size and margin changes take effect.
            outer.activity.hoverLayout.setLayoutParams(outer.activity.hoverParams);
            outer.activity.roundImageView.setLayoutParams(outer.activity.roundImageParams);
            outer.activity.hoverLayout.setBackgroundResource(R.drawable.gray_circle);
            // An AsyncTask instance runs only once, so each branch creates a new task. A running one
            // is cancelled first.
            if (outer.activity.loadingTask == null) {
                outer.activity.loadingTask = new DrawLoadingTask(outer.activity);
                outer.activity.loadingTask.execute();
            } else if (outer.activity.loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
                // The loading clock is made visible only when a running task is interrupted; the
                // other branches leave it as it is.
                outer.activity.hoverLayout.findViewById(R.id.loading_clock).setVisibility(View.VISIBLE);
                outer.activity.loadingTask.cancel(true);
                outer.activity.loadingTask = new DrawLoadingTask(outer.activity);
                outer.activity.loadingTask.execute();
            } else {
                outer.activity.loadingTask = new DrawLoadingTask(outer.activity);
                outer.activity.loadingTask.execute();
            }
        }
    }
}

package com.alvoro.mosaicace;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.spensdk.applistener.SPenTouchListener;

import java.util.Calendar;

/**
 * Enlarging view process
 * @category Preciesly adjusting enlarging point
 * @brief On move
 */
class MosaicAcePhotoViewerActivity$2 implements SPenTouchListener {
    float lastX;
    float lastY;
    float downX;
    float downY;
    int totalMovement;
    double dist;
    final MosaicAcePhotoViewerActivity activity;

    MosaicAcePhotoViewerActivity$2(final MosaicAcePhotoViewerActivity activity) {
        this.activity = activity;
        lastX = 0;
        lastY = 0;
        downX = 0;
        downY = 0;
        totalMovement = 0;
        dist = 0;
    }
    
    @Override
    public void onTouchButtonDown(View view, MotionEvent event) {
    }
    
    @Override
    public void onTouchButtonUp(View view, MotionEvent event) {
    }
    
    @Override
    public boolean onTouchFinger(View view, MotionEvent event) {
        if (this.activity.photoView != null) {
            int imgHeight = this.activity.photoView.getHeight();
            int imgWidth = this.activity.photoView.getWidth();
            this.activity.touchX = event.getRawX();
            this.activity.touchY = event.getRawY();
            this.activity.matrixValues = new float[9];
            this.activity.spenView.getDisplayMatrix().getValues(this.activity.matrixValues);
            this.activity.offsetX = this.activity.matrixValues[2];
            this.activity.offsetY = this.activity.matrixValues[5];
            this.activity.scaleX = this.activity.matrixValues[0];
            this.activity.scaleY = this.activity.matrixValues[4];
            if ((float) imgWidth / imgHeight <= (float) this.activity.canvasWidth / this.activity.canvasHeight) {
                this.activity.displayScale = this.activity.scaleY * this.activity.baseScale;
                this.activity.imageScale =  ((float) this.activity.canvasHeight / imgHeight) * this.activity.displayScale;
            } else {
                this.activity.displayScale = this.activity.scaleX * this.activity.baseScale;
                this.activity.imageScale =  ((float) this.activity.canvasWidth / imgWidth) * this.activity.displayScale;
            }
            this.activity.marginX = Math.round(((this.activity.canvasWidth * this.activity.displayScale) - (imgWidth * this.activity.imageScale)) / 2);
            this.activity.marginY = Math.round(((this.activity.canvasHeight * this.activity.displayScale) - (imgHeight * this.activity.imageScale)) / 2);
            this.activity.imageX = Math.round(((this.activity.touchX - this.activity.offsetX) - this.activity.marginX) / this.activity.imageScale);
            this.activity.imageY = Math.round(((this.activity.touchY - this.activity.offsetY) - this.activity.marginY) / this.activity.imageScale);
            if (event.getAction() == 1) {
                if (!this.activity.longPressPending && totalMovement < 100.0f) {
                    this.activity.handler.postDelayed(this.activity.longPressRunnable, 250);
                    this.activity.longPressPending = true;
                } else {
                    this.activity.handler.removeCallbacksAndMessages(null);
                    this.activity.longPressPending = false;
                }
                totalMovement = 0;
                if (!this.activity.toggleButton.isSelected()) {
                    if (this.activity.overlayContainer.getChildCount() > this.activity.baseChildCount) {
                        while (this.activity.overlayContainer.getChildCount() > this.activity.baseChildCount) {
                            this.activity.overlayContainer.removeViewAt(this.activity.overlayContainer.getChildCount() - 1);
                        }
                    } else if (this.activity.hideHandler != null) {
                        this.activity.hideHandler.removeCallbacks(this.activity.hideRunnable);
                    }
                }
            } else if (event.getAction() == 2) {
                totalMovement += Math.abs(lastX - event.getRawX()) + Math.abs(lastY - event.getRawY());
                dist = Math.sqrt((downX - event.getRawX()) * (downX - event.getRawX()) + (downY - event.getRawY()) * (downY - event.getRawY()));
                if ((dist > 50 && this.activity.overlayContainer.getChildCount() == this.activity.baseChildCount) || event.getPointerCount() > 1) {
                    this.activity.hideHandler.removeCallbacksAndMessages(null);
                }
                if (!this.activity.toggleButton.isSelected() && this.activity.overlayContainer.getChildCount() > this.activity.baseChildCount && this.activity.overlayParams != null) {
                    this.activity.overlayParams.leftMargin = Math.round(this.activity.touchX) - Math.round(this.activity.overlayParams.height / 2.0f);
                    this.activity.overlayParams.topMargin = Math.round(this.activity.touchY) - Math.round(this.activity.overlayParams.width * 4.0f / 5.0f);
                    if (this.activity.offsetX + this.activity.marginX >= this.activity.overlayParams.width / 2.0f) {
                        if( this.activity.imageX < 50 ){
                            this.activity.imageX = 50;
                            this.activity.overlayParams.leftMargin = Math.round( this.activity.imageX * this.activity.imageScale + this.activity.marginX + this.activity.offsetX ) - Math.round( this.activity.overlayParams.width / 2.0f );
                        }
                    } else {
                        if( this.activity.touchX - Math.round( this.activity.overlayParams.width / 2.0f ) < 0 ){
                            this.activity.overlayParams.leftMargin = 0;
                        }
                        if( this.activity.imageX < 50 ){
                            this.activity.imageX = 50;
                        }
                    }
                    if (this.activity.offsetX + this.activity.canvasWidth * this.activity.displayScale - this.activity.marginX < this.activity.canvasWidth - this.activity.overlayParams.width / 2.0f) {
                        if( this.activity.imageX > imgWidth - 51 ){
                            this.activity.imageX = imgWidth - 51;
                            this.activity.overlayParams.leftMargin = Math.round( this.activity.imageX * this.activity.imageScale + this.activity.marginX + this.activity.offsetX ) - Math.round( this.activity.overlayParams.width / 2.0f );
                        }
                    } else {
                        if( Math.round( this.activity.touchX + Math.round(this.activity.overlayParams.width / 2.0f) ) >= this.activity.canvasWidth ){
                            this.activity.overlayParams.leftMargin = this.activity.canvasWidth - 1 - this.activity.overlayParams.width;
                        }
                        if( this.activity.imageX > imgWidth - 51 ){
                            this.activity.imageX = imgWidth - 51;
                        }
                    }
                    if (this.activity.offsetY + this.activity.marginY >= this.activity.overlayParams.height / 2.0f) {
                        if( this.activity.imageY < 50 ){
                            this.activity.imageY = 50;
                            this.activity.overlayParams.topMargin = Math.round( this.activity.imageY * this.activity.imageScale + this.activity.marginY + this.activity.offsetY ) - Math.round( this.activity.overlayParams.height / 2.0f );
                        }
                    } else {
                        if( this.activity.touchY - Math.round( this.activity.overlayParams.height * 4.0f / 5.0f ) < 0 ){
                            this.activity.overlayParams.topMargin = 0;
                        }
                        if( this.activity.imageY < 50 ){
                            this.activity.imageY = 50;
                        }
                    }
                    if (this.activity.offsetY + this.activity.canvasHeight * this.activity.displayScale - this.activity.marginY < this.activity.canvasHeight - this.activity.overlayParams.height / 2.0f) {
                        if( this.activity.imageY > imgHeight - 51 ){
                            this.activity.imageY = imgHeight - 51;
                            this.activity.overlayParams.topMargin = Math.round( this.activity.imageY * this.activity.imageScale + this.activity.marginY + this.activity.offsetY ) - Math.round( this.activity.overlayParams.height / 2.0f );
                        }
                    } else {
                        if( Math.round( this.activity.touchY + Math.round(this.activity.overlayParams.height / 5.0f) ) >= this.activity.canvasHeight ){
                            this.activity.overlayParams.topMargin = this.activity.canvasHeight - 1 - this.activity.overlayParams.height;
                        }
                        if( this.activity.imageY > imgHeight - 51 ){
                            this.activity.imageY = imgHeight - 51;
                        }
                    }
                    this.activity.hoverLayout.setLayoutParams(this.activity.overlayParams);
                    this.activity.roundImageView.setLayoutParams(this.activity.roundImageParams);
                    if (this.activity.drawTask == null) {
                        this.activity.drawTask = new DrawLoadingTask(this.activity);
                        this.activity.drawTask.execute(new Void[0]);
                    } else if (this.activity.drawTask.getStatus() == AsyncTask.Status.RUNNING) {
                        final ImageView loadingClock = (ImageView)this.activity.hoverLayout.findViewById(R.id.loading_clock);
                        loadingClock.setVisibility(0);
                        this.activity.drawTask.cancel(true);
                        this.activity.drawTask = new DrawLoadingTask(this.activity);
                        this.activity.drawTask.execute(new Void[0]);
                    } else {
                        this.activity.drawTask = new DrawLoadingTask(this.activity);
                        this.activity.drawTask.execute(new Void[0]);
                    }
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
            } else if (event.getAction() == 0) {
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = event.getRawX();
                downY = event.getRawY();
            }
        }
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    @Override
    public boolean onTouchPen(final View view, final MotionEvent event) {
        if (this.activity.photoView != null) {
            int imgHeight = this.activity.photoView.getHeight();
            int imgWidth = this.activity.photoView.getWidth();
            this.activity.touchX = event.getRawX();
            this.activity.touchY = event.getRawY();
            this.activity.matrixValues = new float[9];
            this.activity.spenView.getDisplayMatrix().getValues(this.activity.matrixValues);
            this.activity.offsetX = this.activity.matrixValues[2];
            this.activity.offsetY = this.activity.matrixValues[5];
            this.activity.scaleX = this.activity.matrixValues[0];
            this.activity.scaleY = this.activity.matrixValues[4];
            if ((float) imgWidth / imgHeight <= (float) this.activity.canvasWidth / this.activity.canvasHeight) {
                this.activity.displayScale = this.activity.scaleY * this.activity.baseScale;
                this.activity.imageScale =  ((float) this.activity.canvasHeight / imgHeight) * this.activity.displayScale;
            } else {
                this.activity.displayScale = this.activity.scaleX * this.activity.baseScale;
                this.activity.imageScale =  ((float) this.activity.canvasWidth / imgWidth) * this.activity.displayScale;
            }
            this.activity.marginX = Math.round(((this.activity.canvasWidth * this.activity.displayScale) - (imgWidth * this.activity.imageScale)) / 2);
            this.activity.marginY = Math.round(((this.activity.canvasHeight * this.activity.displayScale) - (imgHeight * this.activity.imageScale)) / 2);
            this.activity.imageX = Math.round(((this.activity.touchX - this.activity.offsetX) - this.activity.marginX) / this.activity.imageScale);
            this.activity.imageY = Math.round(((this.activity.touchY - this.activity.offsetY) - this.activity.marginY) / this.activity.imageScale);
            if (event.getAction() == 1) {
                if (!this.activity.longPressPending && totalMovement < 100.0f) {
                    this.activity.handler.postDelayed(this.activity.longPressRunnable, 250);
                    this.activity.longPressPending = true;
                } else {
                    this.activity.handler.removeCallbacksAndMessages(null);
                    this.activity.longPressPending = false;
                }
                totalMovement = 0;
                if (!this.activity.toggleButton.isSelected()) {
                    if (this.activity.overlayContainer.getChildCount() > this.activity.baseChildCount) {
                        while (this.activity.overlayContainer.getChildCount() > this.activity.baseChildCount) {
                            this.activity.overlayContainer.removeViewAt(this.activity.overlayContainer.getChildCount() - 1);
                        }
                    } else if (this.activity.hideHandler != null) {
                        this.activity.hideHandler.removeCallbacks(this.activity.hideRunnable);
                    }
                }
            } else if (event.getAction() == 2) {
                if (this.activity.skipCount < 0) {
                    this.activity.skipCount++;
                } else {
                    this.activity.skipCount = 0;
                    totalMovement += Math.abs(lastX - event.getRawX()) + Math.abs(lastY - event.getRawY());
                    dist = Math.sqrt((downX - event.getRawX()) * (downX - event.getRawX()) + (downY - event.getRawY()) * (downY - event.getRawY()));
                    if (!this.activity.toggleButton.isSelected() && this.activity.overlayContainer.getChildCount() > this.activity.baseChildCount && this.activity.overlayParams != null) {
                        this.activity.overlayParams.leftMargin = Math.round(this.activity.touchX) - Math.round(this.activity.overlayParams.height / 2.0f);
                        this.activity.overlayParams.topMargin = Math.round(this.activity.touchY) - Math.round(this.activity.overlayParams.width / 2.0f);
                        if (this.activity.offsetX + this.activity.marginX >= this.activity.overlayParams.width / 2.0f) {
                            if( this.activity.imageX < 50 ){
                                this.activity.imageX = 50;
                                this.activity.overlayParams.leftMargin = Math.round( this.activity.imageX * this.activity.imageScale + this.activity.marginX + this.activity.offsetX ) - Math.round( this.activity.overlayParams.width / 2.0f );
                            }
                        } else {
                            if( this.activity.touchX - Math.round( this.activity.overlayParams.width / 2.0f ) < 0 ){
                                this.activity.overlayParams.leftMargin = 0;
                            }
                            if( this.activity.imageX < 50 ){
                                this.activity.imageX = 50;
                            }
                        }
                        if (this.activity.offsetX + this.activity.canvasWidth * this.activity.displayScale - this.activity.marginX < this.activity.canvasWidth - this.activity.overlayParams.width / 2.0f) {
                            if( this.activity.imageX > imgWidth - 51 ){
                                this.activity.imageX = imgWidth - 51;
                                this.activity.overlayParams.leftMargin = Math.round( this.activity.imageX * this.activity.imageScale + this.activity.marginX + this.activity.offsetX ) - Math.round( this.activity.overlayParams.width / 2.0f );
                            }
                        } else {
                            if( Math.round( this.activity.touchX + Math.round(this.activity.overlayParams.width / 2.0f) ) >= this.activity.canvasWidth ){
                                this.activity.overlayParams.leftMargin = this.activity.canvasWidth - 1 - this.activity.overlayParams.width;
                            }
                            if( this.activity.imageX > imgWidth - 51 ){
                                this.activity.imageX = imgWidth - 51;
                            }
                        }
                        if (this.activity.offsetY + this.activity.marginY >= this.activity.overlayParams.height / 2.0f) {
                            if( this.activity.imageY < 50 ){
                                this.activity.imageY = 50;
                                this.activity.overlayParams.topMargin = Math.round( this.activity.imageY * this.activity.imageScale + this.activity.marginY + this.activity.offsetY ) - Math.round( this.activity.overlayParams.height / 2.0f );
                            }
                        } else {
                            if( this.activity.touchY - Math.round( this.activity.overlayParams.height / 2.0f ) < 0 ){
                                this.activity.overlayParams.topMargin = 0;
                            }
                            if( this.activity.imageY < 50 ){
                                this.activity.imageY = 50;
                            }
                        }
                        if (this.activity.offsetY + this.activity.canvasHeight * this.activity.displayScale - this.activity.marginY < this.activity.canvasHeight - this.activity.overlayParams.height / 2.0f) {
                            if( this.activity.imageY > imgHeight - 51 ){
                                this.activity.imageY = imgHeight - 51;
                                this.activity.overlayParams.topMargin = Math.round( this.activity.imageY * this.activity.imageScale + this.activity.marginY + this.activity.offsetY ) - Math.round( this.activity.overlayParams.height / 2.0f );
                            }
                        } else {
                            if( Math.round( this.activity.touchY + Math.round(this.activity.overlayParams.height / 2.0f) ) >= this.activity.canvasHeight ){
                                this.activity.overlayParams.topMargin = this.activity.canvasHeight - 1 - this.activity.overlayParams.height;
                            }
                            if( this.activity.imageY > imgHeight - 51 ){
                                this.activity.imageY = imgHeight - 51;
                            }
                        }
                        this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.hoverLayout.setLayoutParams(activity.overlayParams);
                                activity.roundImageView.setLayoutParams(activity.roundImageParams);
                            }
                        });
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
            } else if (event.getAction() == 0) {
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = event.getRawX();
                downY = event.getRawY();
                final int millis = Calendar.getInstance().get(14);
                int compareMillis;
                if (millis < this.activity.lastTapMillis) {
                    compareMillis = millis + 1000;
                } else {
                    compareMillis = millis;
                }
                if (Math.abs(compareMillis - this.activity.lastTapMillis) < 100) {
                    this.activity.matrixValues = new float[9];
                    this.activity.spenView.getDisplayMatrix().getValues(this.activity.matrixValues);
                    this.activity.offsetX = this.activity.matrixValues[2];
                    this.activity.offsetY = this.activity.matrixValues[5];
                    this.activity.scaleX = this.activity.matrixValues[0];
                    this.activity.scaleY = this.activity.matrixValues[4];
                    if ((float) imgWidth / imgHeight <= (float) this.activity.canvasWidth / this.activity.canvasHeight) {
                        this.activity.displayScale = this.activity.scaleY * this.activity.baseScale;
                        this.activity.imageScale =  ((float) this.activity.canvasHeight / imgHeight) * this.activity.displayScale;
                    } else {
                        this.activity.displayScale = this.activity.scaleX * this.activity.baseScale;
                        this.activity.imageScale =  ((float) this.activity.canvasWidth / imgWidth) * this.activity.displayScale;
                    }
                    this.activity.marginX = Math.round(((this.activity.canvasWidth * this.activity.displayScale) - (imgWidth * this.activity.imageScale)) / 2);
                    this.activity.marginY = Math.round(((this.activity.canvasHeight * this.activity.displayScale) - (imgHeight * this.activity.imageScale)) / 2);
                    this.activity.imageX = Math.round(((this.activity.touchX - this.activity.offsetX) - this.activity.marginX) / this.activity.imageScale);
                    this.activity.imageY = Math.round(((this.activity.touchY - this.activity.offsetY) - this.activity.marginY) / this.activity.imageScale);
                    if (!this.activity.toggleButton.isSelected()) {
                        if (this.activity.overlayContainer.getChildCount() == this.activity.baseChildCount) {
                            final LayoutInflater inflater = LayoutInflater.from(this.activity);
                            this.activity.hoverLayout = (RelativeLayout)inflater.inflate(R.layout.hover_round_image, null);
                            this.activity.roundImageView = (RoundImageView)this.activity.hoverLayout.findViewById(R.id.round_imageview);
                            this.activity.overlayContainer.addView(this.activity.hoverLayout);
                        }
                        this.activity.overlayParams = (RelativeLayout.LayoutParams)this.activity.hoverLayout.getLayoutParams();
                        this.activity.roundImageParams = (RelativeLayout.LayoutParams)this.activity.roundImageView.getLayoutParams();
                        if (this.activity.getResources().getBoolean(R.bool.isTablet)) {
                            this.activity.overlayParams.height = Math.round(this.activity.canvasHeight * 0.35f);
                            this.activity.overlayParams.width = Math.round(this.activity.canvasHeight * 0.35f);
                        } else {
                            this.activity.overlayParams.height = Math.round(this.activity.canvasHeight * 0.5f);
                            this.activity.overlayParams.width = Math.round(this.activity.canvasHeight * 0.5f);
                        }
                        this.activity.roundImageParams.height = this.activity.overlayParams.height - 15;
                        this.activity.roundImageParams.width = this.activity.overlayParams.width - 15;
                        this.activity.overlayParams.leftMargin = Math.round(this.activity.touchX) - Math.round(this.activity.overlayParams.height / 2.0f);
                        this.activity.overlayParams.topMargin = Math.round(this.activity.touchY) - Math.round(this.activity.overlayParams.width * 4.0f / 5.0f);
                        if (this.activity.offsetX + this.activity.marginX >= this.activity.overlayParams.width / 2.0f) {
                            if( this.activity.imageX < 50 ){
                                this.activity.imageX = 50;
                                this.activity.overlayParams.leftMargin = Math.round( this.activity.imageX * this.activity.imageScale + this.activity.marginX + this.activity.offsetX ) - Math.round( this.activity.overlayParams.width / 2.0f );
                            }
                        } else {
                            if( this.activity.touchX - Math.round( this.activity.overlayParams.width / 2.0f ) < 0 ){
                                this.activity.overlayParams.leftMargin = 0;
                            }
                            if( this.activity.imageX < 50 ){
                                this.activity.imageX = 50;
                            }
                        }
                        if (this.activity.offsetX + this.activity.canvasWidth * this.activity.displayScale - this.activity.marginX < this.activity.canvasWidth - this.activity.overlayParams.width / 2.0f) {
                            if( this.activity.imageX > imgWidth - 51 ){
                                this.activity.imageX = imgWidth - 51;
                                this.activity.overlayParams.leftMargin = Math.round( this.activity.imageX * this.activity.imageScale + this.activity.marginX + this.activity.offsetX ) - Math.round( this.activity.overlayParams.width / 2.0f );
                            }
                        } else {
                            if( Math.round( this.activity.touchX + Math.round(this.activity.overlayParams.width / 2.0f) ) >= this.activity.canvasWidth ){
                                this.activity.overlayParams.leftMargin = this.activity.canvasWidth - 1 - this.activity.overlayParams.width;
                            }
                            if( this.activity.imageX > imgWidth - 51 ){
                                this.activity.imageX = imgWidth - 51;
                            }
                        }
                        if (this.activity.offsetY + this.activity.marginY >= this.activity.overlayParams.height / 2.0f) {
                            if( this.activity.imageY < 50 ){
                                this.activity.imageY = 50;
                                this.activity.overlayParams.topMargin = Math.round( this.activity.imageY * this.activity.imageScale + this.activity.marginY + this.activity.offsetY ) - Math.round( this.activity.overlayParams.height / 2.0f );
                            }
                        } else {
                            if( this.activity.touchY - Math.round( this.activity.overlayParams.height * 4.0f / 5.0f ) < 0 ){
                                this.activity.overlayParams.topMargin = 0;
                            }
                            if( this.activity.imageY < 50 ){
                                this.activity.imageY = 50;
                            }
                        }
                        if (this.activity.offsetY + this.activity.canvasHeight * this.activity.displayScale - this.activity.marginY < this.activity.canvasHeight - this.activity.overlayParams.height / 2.0f) {
                            if( this.activity.imageY > imgHeight - 51 ){
                                this.activity.imageY = imgHeight - 51;
                                this.activity.overlayParams.topMargin = Math.round( this.activity.imageY * this.activity.imageScale + this.activity.marginY + this.activity.offsetY ) - Math.round( this.activity.overlayParams.height / 2.0f );
                            }
                        } else {
                            if( Math.round( this.activity.touchY + Math.round(this.activity.overlayParams.height / 5.0f) ) >= this.activity.canvasHeight ){
                                this.activity.overlayParams.topMargin = this.activity.canvasHeight - 1 - this.activity.overlayParams.height;
                            }
                            if( this.activity.imageY > imgHeight - 51 ){
                                this.activity.imageY = imgHeight - 51;
                            }
                        }
                        this.activity.hoverLayout.setBackgroundResource(R.drawable.gray_circle);
                        if (this.activity.drawTask == null) {
                            this.activity.drawTask = new DrawLoadingTask(this.activity);
                            this.activity.drawTask.execute(new Void[0]);
                        } else if (this.activity.drawTask.getStatus() == AsyncTask.Status.RUNNING) {
                            final ImageView loadingClock = (ImageView)this.activity.hoverLayout.findViewById(R.id.loading_clock);
                            loadingClock.setVisibility(0);
                            this.activity.drawTask.cancel(true);
                            this.activity.drawTask = new DrawLoadingTask(this.activity);
                            this.activity.drawTask.execute(new Void[0]);
                        } else {
                            this.activity.drawTask = new DrawLoadingTask(this.activity);
                            this.activity.drawTask.execute(new Void[0]);
                        }
                    }
                }
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return this.activity.overlayContainer.getChildCount() > this.activity.baseChildCount;
    }
    
    @Override
    public boolean onTouchPenEraser(View view, MotionEvent event) {
        return false;
    }
}

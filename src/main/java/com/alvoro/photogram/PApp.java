/*
 * Keeps the application context in a static field from onCreate and works out once whether pen
 * hover is supported. Each check overwrites the hover flag in turn, so its final value is just
 * what SPenEventLibrary.isHoverIconSupport returns; the version and model checks only change what
 * gets logged.
 */
package com.alvoro.photogram;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.samsung.sdraw.SDrawLibrary;
import com.samsung.spen.lib.input.SPenEventLibrary;

public class PApp extends Application {

	/** Debug Tag */
	public static final String TAG = "PApp";

	/** Singleton reference to the app's context */
	private static Context appContext;

	public static Context getContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// This must be set before checkHoverSupport, which passes appContext to the pen library;
		// getContext returns null until onCreate runs.
		appContext = this.getApplicationContext();

		// check the hovering supported
		checkHoverSupport();
	}

	public Context asContext() {
		return this;
	}

	// check the hovering supported
	private void checkHoverSupport() {
		hoverSupported = true;

		// 1. Android OS Version
		if (Build.VERSION.SDK_INT < 14) {
			Log.e(TAG, "checkingHoverSupporting(), NOT SUPPORTED OS version is " + Build.VERSION.SDK_INT);
			hoverSupported = false;
		} else
			Log.v(TAG, "checkingHoverSupporting(), OK SUPPORTED OS version is " + Build.VERSION.SDK_INT);

		// 2. SPen
		hoverSupported = SDrawLibrary.isSupportedModel();
		if (!hoverSupported) {
			Log.e(TAG, "checkingHoverSupporting(), isSupportedModel() returned FALSE.");
			hoverSupported = false;
		}
		hoverSupported = SPenEventLibrary.isHoverIconSupport(appContext);
		Log.i(TAG, "checkingHoverSupporting(), SPenEventLibrary.isHoverListenerSupport = " + hoverSupported);
	}

	public boolean isHoverSupported() {
		return hoverSupported;
	}

	private static boolean hoverSupported;

}

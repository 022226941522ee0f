/*
 * Listens for package added, removed or changed broadcasts and refreshes CollectionRegistry when
 * the affected package matches one fixed name.
 */
package com.alvoro.photogram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PCommonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			boolean condition = action != null && (action.equals("android.intent.action.PACKAGE_ADDED") || action.equals("android.intent.action.PACKAGE_REMOVED")
					|| action.equals("android.intent.action.PACKAGE_CHANGED"));
			if (condition) {
				// For a data URI like package:com.example.app, the scheme-specific part is
				// com.example.app.
				String packageName = intent.getData().getEncodedSchemeSpecificPart();
				if (packageName.equals("com.alvoro.mosaicace.blossom")) {
					CollectionRegistry.refreshCollections();
				}
			}
		}
	}
}

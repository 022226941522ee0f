/*
 * Picks which app store this build targets and opens that store's product page for the app. The
 * build's store comes from the "market.target" manifest meta-data entry, which getMarketTarget
 * reads and getStoreType matches against string resources. openStore maps a store and flavor to an
 * id through getAppId, then dispatches to a store-specific launcher; each launcher except the
 * default one falls back to a web URL when its intent cannot be started. showRatePrompt keeps a
 * persisted call counter and completion flag in PrefsUtil to decide when to show a rating dialog.
 */
package com.alvoro.photogram.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.alvoro.mosaicace.R;

import java.util.List;

public class MarketUtil {

	public final static String LOG_TAG = "UtilMarket";
	
	/**
	 * Number of showRatePrompt calls counted before the dialog first appears, and again after each
	 * "later" reset.
	 */
	public final static int RATE_PROMPT_COUNT = 5;
	
	public final static int STORE_GOOGLE_PLAY = 0;
	public final static int STORE_SAMSUNG = 1;
	public final static int STORE_TSTORE = 2;
	
	public final static int FLAVOR_DEFAULT = 0;
	/**
	 * Shares the value 0 with FLAVOR_DEFAULT, so passing FLAVOR_DEFAULT resolves to this flavor's
	 * id in getAppId.
	 */
	public final static int FLAVOR_MOSAICACE = 0;
	public final static int FLAVOR_BLOSSOM = 1;
	
	public final static String MARKET_DETAILS_PREFIX = "market://details?id=";
	
	public final static String TSTORE_BLOSSOM_ID = "0000397823";
	public final static String GOOGLE_PLAY_URL = "market://details?id=com.alvoro.mosaicace";
	public final static String GOOGLE_PLAY_SEARCH_URL = "market://search?q=ExampleStudio";
	public final static String GOOGLE_PLAY_WEB_URL = "http://play.google.com/store/apps/details?id=com.alvoro.mosaicace";
	public final static String SAMSUNG_APPS_URL = "samsungapps://ProductDetail/com.alvoro.mosaicace";
	public final static String SAMSUNG_APPS_WEB_URL = "http://www.samsungapps.com/appquery/appDetail.as?appId=com.alvoro.mosaicace";
	public final static String TSTORE_APP_ID = "0000384713";
	public final static String TSTORE_SHORT_URL = "http://tsto.re/" + TSTORE_APP_ID;
	
	/**
	 * Falls back to STORE_GOOGLE_PLAY both when no target is found and when the target matches
	 * none of the three resource strings.
	 */
	public static int getStoreType(Context ctx) {
		int store = STORE_GOOGLE_PLAY;
    	
		String buildTarget = getMarketTarget(ctx);       
        if( buildTarget != null ) {
        	
        	String gp_id = ctx.getString(R.string.googleplay);
        	String sa_id = ctx.getString(R.string.samsungapps);
			String ts_id = ctx.getString(R.string.tstore);
			
			// compareTo returning 0 means the strings are exactly equal, so the match is
			// case-sensitive.
			if( buildTarget.compareTo(gp_id) == 0 ) {
				store = STORE_GOOGLE_PLAY;
			} else if( buildTarget.compareTo(sa_id) == 0 ) {
				store = STORE_SAMSUNG;
			} else if( buildTarget.compareTo(ts_id) == 0 ) {
				store = STORE_TSTORE;
			}
        }

        return store;
	}
	
	public static boolean isGooglePlay(Context ctx){
		
		int storeType = getStoreType(ctx);
		boolean isGooglePlay = false;
		
		if(storeType == STORE_GOOGLE_PLAY)
			isGooglePlay = true;
		
		return isGooglePlay;
	}
	
	/**
	 * Returns null on any lookup failure, including a manifest with no meta-data bundle, where
	 * ai.metaData is null and the resulting exception lands in the generic catch.
	 */
	public static String getMarketTarget(Context ctx) {
        String ret = null;
        PackageManager pm = ctx.getPackageManager();
        
        if( pm == null ) {
        	Log.d(LOG_TAG, "printVersionInfo(), PackageManager is null");
        	return ret;
        }
        
		ApplicationInfo ai = null;
        try { 
			ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA); 
			return ai.metaData.getString("market.target");
        } 
        catch (PackageManager.NameNotFoundException e) { 
        	Log.d(LOG_TAG, "getPackageInfo(), Package name not found. So, UI will try to install engine service.");
        }
        catch (Exception e) { 
        	Log.d(LOG_TAG, "getPackageInfo(), Package name not found with unknown exception. So, UI will try to install engine service.");
        	e.printStackTrace();
        }

        // ai stays null when getApplicationInfo itself threw; it is non-null here only if the
        // later metaData read failed.
        if (ai == null)
			Log.d(LOG_TAG, "getApplicationInfo(), ApplicationInfo is null");
		
		return ret;
    }
	
	public static void openStore(Activity act, int store, int appFlavor) {
		
		String appId = getAppId(store, appFlavor);
		
		// appId was already chosen for this store, so each launcher only builds a URI or intent
		// around it.
		switch( store ) {
			
		case STORE_SAMSUNG:
			openSamsungApps(act, appId);
			break;
			
		case STORE_TSTORE:
			openTStore(act, appId);
			break;
		
		case STORE_GOOGLE_PLAY:
		default:
			// No fallback here: if nothing handles the market scheme, startActivity throws to the
			// caller.
			act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
			break;
		}
	}
	
	public static void openSamsungApps(Activity act, String appId) {
		 // startActivity throws when no activity handles the custom scheme, which sends control to
		 // the web URL below.
		 try {
        	 Intent intent = new Intent();
			 intent.setData(Uri.parse("samsungapps://ProductDetail/" + appId));
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
             act.startActivity(intent);
         }  
         catch( Exception e ) {
        	 // This fallback call is not guarded, so a device with no browser will propagate its
        	 // exception.
        	 act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appId)));
         }
	}
	
	public static void openTStore(Activity act, String appId) {
		 try {
			 String PKG_NAME = "com.skt.skaf.A000Z00040";
			 String CLASS_NAME = "com.skt.skaf.A000Z00040.A000Z00040";
			 String INTENT_ACTION_COLLAB = "COLLAB_ACTION";

	         // For appId TSTORE_APP_ID this produces "PRODUCT_VIEW/0000384713/0".
	         String productUri = "PRODUCT_VIEW/" + appId + "/0";

             Intent intent = new Intent();
			 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 intent.setClassName(PKG_NAME, CLASS_NAME);
			 intent.setAction(INTENT_ACTION_COLLAB);

			 // The URI is passed as bytes rather than a string, encoded with the platform default
			 // charset by getBytes().
			 intent.putExtra("com.skt.skaf.COL.URI", productUri.getBytes());
			 intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");

			 act.startActivity(intent);
         }  
         catch( Exception e ) {
        	 // Used when the explicit component cannot be started, for example when that package
        	 // is absent.
        	 act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://tsto.re/" + appId)));        	 
         }
	}
	
	
	
	/**
	 * storeType is captured as final so the positive button's listener can use it after this
	 * method returns.
	 */
	public static void showRatePrompt(final Activity act) {
		
		final int storeType = MarketUtil.getStoreType(act);
		
		if(!PrefsUtil.getBoolean(PrefsUtil.KEY_RATE_COMPLETED)) {
	
			// Each call increments and saves the counter before testing it, so the fifth
			// uncompleted call is the first to show the dialog.
			int count = PrefsUtil.getInt(PrefsUtil.KEY_RATE_SAVE_COUNT);
			count++;
			PrefsUtil.saveInt(PrefsUtil.KEY_RATE_SAVE_COUNT, count);
			
			if(count >= RATE_PROMPT_COUNT) {
				
				AlertDialog.Builder alert = new AlertDialog.Builder(act);
				
				alert.setIcon(R.drawable.icon);
				alert.setTitle(R.string.app_name);
				alert.setMessage(R.string.rate_msg);
				
				
				alert.setPositiveButton(R.string.rate_5_stars, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	
				    	// Either the positive or the neutral choice sets the completion flag,
				    	// which stops all later prompts and counting.
				    	PrefsUtil.saveBoolean(PrefsUtil.KEY_RATE_COMPLETED, true);
				    	openStore(act, storeType, MarketUtil.FLAVOR_DEFAULT);
				    }
				});
				
				alert.setNeutralButton(R.string.needs_work, new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int whichButton) {	
			    		
			    		PrefsUtil.saveBoolean(PrefsUtil.KEY_RATE_COMPLETED, true);
			    	} 
				});
				
				alert.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int whichButton) {	
			    		
			    		// Resetting to 0 means the dialog returns only after RATE_PROMPT_COUNT
			    		// more calls.
			    		PrefsUtil.saveInt(PrefsUtil.KEY_RATE_SAVE_COUNT, 0);
			    	} 
				});
		
				CursorUtils.showDialog(act, alert.create());	
			
			}
		}
	}
	
	/**
	 * Every branch of the switch assigns appId, so the initial value is never returned. Example:
	 * STORE_SAMSUNG with FLAVOR_DEFAULT (0) equals FLAVOR_MOSAICACE and yields
	 * "com.alvoro.mosaicace".
	 */
	public static String getAppId(int storeType, int appType) {
		
		String appId = TSTORE_APP_ID;
		
		switch( storeType ) {
			
		case STORE_SAMSUNG:
			
			if(appType == FLAVOR_BLOSSOM) {
				
				appId = "com.alvoro.mosaicace.blossom";
			} else if(appType == FLAVOR_MOSAICACE) {
				
				appId = "com.alvoro.mosaicace";
			} else {
				
				appId = "com.alvoro.mosaicace.blossom";
			}
			
			break;
			
		case STORE_TSTORE:
			
			if(appType == FLAVOR_BLOSSOM) {
				
				appId = TSTORE_BLOSSOM_ID;
			} else if(appType == FLAVOR_MOSAICACE) {
				
				appId = TSTORE_APP_ID;
			} else {
				
				appId = "com.alvoro.mosaicace.blossom";
			}
		
			break;
		
		// Covers STORE_GOOGLE_PLAY and any unrecognized store value, returning package names
		// suited to the market details URI.
		default:
			
			if(appType == FLAVOR_BLOSSOM) {
				
				appId = "com.alvoro.mosaicace.blossom";
			} else if(appType == FLAVOR_MOSAICACE) {
				
				appId = "com.alvoro.mosaicace";
			} else {
				
				appId = "com.alvoro.mosaicace.blossom";
			}
		}
		
		return appId;

	}
	
	/**
	 * Scans every installed application rather than querying one package, so the cost grows with
	 * the number of installed apps.
	 */
	public static boolean isTStoreInstalled(Context ctx) {		
		boolean installed = false;

		PackageManager pm = ctx.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		int size = packages.size();		
		for(int i=0; i < size; i++) {
		
			ApplicationInfo info = packages.get(i);			
			// indexOf is a substring test, so any package name containing this string counts as
			// installed.
			if(info.packageName.indexOf("com.skt.skaf.A000Z00040") != -1) {
				
				installed = true;
				break;
			}
		}
		
		return installed;
	}
}

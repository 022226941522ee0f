/*
 * Builds the About screen from the about_content layout. It sets up a title bar whose back control
 * closes the activity, an HTML help link and a mailto support link made tappable through
 * LinkMovementMethod, and the installed version name read through PackageManager. onStart and
 * onStop pair the Google Analytics EasyTracker calls and the Flurry session calls, so each visible
 * period of the screen is opened and closed once in both trackers.
 */
package com.alvoro.mosaicace;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.flurry.android.FlurryAgent;

public class AboutActivity extends Activity
{
    public final static String TAG = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_content);
        // The setup helpers look up views with findViewById, so they must run after
        // setContentView; before it they would get null and fail when setting text.
        setupTitleBar();
        setupExperienceLink();
        setupSupportLink();
        showVersionInfo();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        EasyTracker.getInstance(this).activityStart(this);

        // Opens a Flurry session with a 30-second continue window, so coming back within that time
        // after onStop carries on the same session instead of starting a new one.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.setContinueSessionMillis(30000);
        FlurryAgent.onPageView();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        EasyTracker.getInstance(this).activityStop(this);

        // Closes the Flurry session opened in onStart; the two calls have to stay paired.
        FlurryAgent.onEndSession(this);
    }

    private void setupTitleBar()
    {
        TextView textTitle = (TextView) findViewById(R.id.title_bar_text);
        textTitle.setText(getString(R.string.about));
        View titleBarBack = findViewById(R.id.title_bar_back);
        titleBarBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Finishing the activity returns the user to whatever screen launched it.
                AboutActivity.this.finish();
            }
        });
    }

    /**
     * Show version information
     */
    private void showVersionInfo()
    {
        PackageManager pm = getPackageManager();
        // With no PackageManager the method stops here and the version view keeps whatever text
        // the layout gave it.
        if (pm == null)
        {
            Log.d(TAG, "printVersionInfo(), PackageManager is null");
            return;
        }
        PackageInfo packageInfo = null;
        try
        {
            // Looks up this app's own package by a literal name, so this string has to match the
            // package or the lookup lands in the NameNotFoundException branch.
            packageInfo = pm.getPackageInfo("com.alvoro.mosaicace", PackageManager.GET_ACTIVITIES);

        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.d(TAG, "printVersionInfo(), Package name not found. So, UI will try to install engine service.");
        }
        catch (Exception e)
        {
            Log.d(TAG,
                    "printVersionInfo(), Package name not found with unknown exception. So, UI will try to install engine service.");
            e.printStackTrace();
        }
        // Either caught exception leaves packageInfo null, so the version view is written only
        // after a successful lookup.
        if (packageInfo == null)
        {
            Log.d(TAG, "printVersionInfo(),, packageInfo is null");
        }
        else
        {
            TextView version = (TextView) findViewById(R.id.version);
            version.setText(packageInfo.versionName);
        }
    }

    private void setupExperienceLink()
    {
        TextView live_photo_link = (TextView) findViewById(R.id.experience_link);
        live_photo_link.setText(Html.fromHtml("<a href=\'" + getResources().getString(R.string.help_page_link)
                + "\' >Visit the help page</a>"));
        // Without LinkMovementMethod the anchor text would render but taps on it would not open
        // the link.
        live_photo_link.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupSupportLink()
    {
        TextView support_link = (TextView) findViewById(R.id.support_link);
        // The mailto: prefix makes a tap open an email composer addressed to the
        // support_email_link string.
        support_link.setText(Html.fromHtml("<a href=\'mailto:" + getResources().getString(R.string.support_email_link)
                + "\' >Contact Us</a>"));
        support_link.setMovementMethod(LinkMovementMethod.getInstance());
    }

}

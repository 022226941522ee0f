/*
 * Robolectric check of the about screen. It builds the activity through its full setup and reads
 * the title, the version and two link texts. It then presses the title bar's back button and
 * checks that the activity finishes.
 */
package com.alvoro.mosaicace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Each link view must hold exactly one URLSpan and use LinkMovementMethod, without which the
     * span would not react to taps; the helper returns the span's URL.
     */
    private static String link(TextView view) {
        URLSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), URLSpan.class);
        assertEquals(1, spans.length);
        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
        return spans[0].getURL();
    }

    @Test
    public void showsTitleVersionAndLinksAndBackFinishes() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity activity = controller.get();

        assertEquals(activity.getString(R.string.about),
                ((TextView) activity.findViewById(R.id.title_bar_text)).getText().toString());
        assertEquals("1.0.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        assertEquals(activity.getString(R.string.help_page_link),
                link((TextView) activity.findViewById(R.id.experience_link)));
        // The support link is a mailto URL built from the email string resource.
        assertEquals("mailto:" + activity.getString(R.string.support_email_link),
                link((TextView) activity.findViewById(R.id.support_link)));

        activity.findViewById(R.id.title_bar_back).performClick();
        assertTrue(activity.isFinishing());
        // The remaining lifecycle calls take the finishing activity through its destroy path.
        controller.pause().stop().destroy();
    }
}

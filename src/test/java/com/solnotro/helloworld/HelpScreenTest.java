/*
 * Builds the help screen and reads the HTML last loaded into its WebView. It checks the opening
 * heading: English under the default locale and Chinese under the zh qualifier.
 */
package com.solnotro.helloworld;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solnotro.helloworld.activity.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {
    private static String shownHtml() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView view = activity.findViewById(R.id.markdown_view);
        // Only the most recent loadDataWithBaseURL call is read.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void helpIsInEnglish() {
        assertTrue(shownHtml().startsWith("<h3>Native Classes</h3>\n<hr />"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void helpIsInChineseWhereLangSaysSo() {
        assertTrue(shownHtml().startsWith("<h3>简介</h3>\n<hr />"));
    }
}

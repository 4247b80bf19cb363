/*
 * Covers the first-run screen where the user enters a search URL containing a keyword, or skips
 * the step. save types a text and clicks the save button. The tests then check the stored
 * preferences, the latest toast, and whether the form screen opens. The form is opened on a
 * background thread, so awaitFormOpened polls isFinishing before it reads the started intent.
 */
package cyvotro.appid.procrooze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchEngineActivityTest {

    /** Waits, bounded, for the background thread that opens the form and finishes the screen. */
    private static String awaitFormOpened(SearchEngineActivity activity) throws InterruptedException {
        // Polls every 10 ms, at most 500 times, so a form that never opens fails after about five
        // seconds instead of hanging.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
        }
        // Checked again after the loop, because the loop also ends when its count runs out.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void save(SearchEngineActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
        activity.findViewById(R.id.button).performClick();
    }

    @Test
    public void savesTheKeywordUrlAsTemplateAndOpensTheForm() throws Exception {
        SearchEngineActivity activity = Robolectric.buildActivity(SearchEngineActivity.class).setup().get();
        // SearchTerm in the URL is the keyword, and it is stored as %1$s.
        save(activity, "https://example.com/search?q=SearchTerm");

        assertEquals("https://example.com/search?q=%1$s", SplashActivityTest.preferences().getString(MySharedPreferences.SEARCH_QUERY, "DEFAULT"));
        assertEquals(activity.getString(R.string.search_engine_message_success), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.button).performClick();
        assertEquals(FormActivity.class.getName(), awaitFormOpened(activity));
        // After the two clicks only one form start was queued: a second intent would not be null
        // here.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rejectsTextThatIsNoUrlAndAUrlWithoutTheKeyword() {
        SearchEngineActivity activity = Robolectric.buildActivity(SearchEngineActivity.class).setup().get();
        save(activity, "not a url");
        assertEquals(activity.getString(R.string.search_engine_message_no_valid_url), ShadowToast.getTextOfLatestToast());

        save(activity, "https://example.com/search?q=");
        assertEquals(activity.getString(R.string.search_engine_message_missing_keyword), ShadowToast.getTextOfLatestToast());

        // contains returns false, so neither refused input stored anything, not even an empty
        // template.
        assertFalse(SplashActivityTest.preferences().contains(MySharedPreferences.SEARCH_QUERY));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void skipLinkStoresTheSkipAndOpensTheForm() throws Exception {
        SearchEngineActivity activity = Robolectric.buildActivity(SearchEngineActivity.class).setup().get();
        activity.findViewById(R.id.skipLink).performClick();

        // Skipping is stored as its own flag, which the splash screen's routing also takes into
        // account.
        assertTrue(SplashActivityTest.preferences().getBoolean(MySharedPreferences.SEARCH_ENGINE_SKIPPED, false));
        assertEquals(activity.getString(R.string.search_engine_message_skipped), ShadowToast.getTextOfLatestToast());
        assertEquals(FormActivity.class.getName(), awaitFormOpened(activity));
    }
}

/*
 * Checks the screen that edits an already saved search template. It stores a template, opens the
 * screen and follows one session through a refused non-URL, a refused URL without the keyword, an
 * accepted URL, and then the up arrow. saved() reads the stored value back after each step, to
 * show that only the accepted input changes it.
 */
package cyvotro.appid.procrooze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeSearchEngineActivityTest {

    private static String saved() {
        // No test stores DEFAULT, so seeing it would mean the key is missing.
        return SplashActivityTest.preferences().getString(MySharedPreferences.SEARCH_QUERY, "DEFAULT");
    }

    @Test
    public void editsTheSavedTemplateByTheSetupRules() {
        SplashActivityTest.preferences().edit().putString(MySharedPreferences.SEARCH_QUERY, "https://example.com/search?q=%1$s").commit();
        ChangeSearchEngineActivity activity = Robolectric.buildActivity(ChangeSearchEngineActivity.class).setup().get();
        EditText editText = activity.findViewById(R.id.editText);
        // The stored %1$s placeholder is shown to the user as the word searchterm.
        assertEquals("https://example.com/search?q=searchterm", editText.getText().toString());

        editText.setText("not a url");
        activity.findViewById(R.id.button).performClick();
        assertEquals(activity.getString(R.string.search_engine_message_no_valid_url), ShadowToast.getTextOfLatestToast());
        editText.setText("https://example.org/find?s=");
        activity.findViewById(R.id.button).performClick();
        assertEquals(activity.getString(R.string.search_engine_message_missing_keyword), ShadowToast.getTextOfLatestToast());
        // Both refused inputs leave the first template untouched.
        assertEquals("https://example.com/search?q=%1$s", saved());

        editText.setText("https://example.org/find?s=SEARCHTERM");
        activity.findViewById(R.id.button).performClick();
        assertEquals(activity.getString(R.string.search_engine_message_success), ShadowToast.getTextOfLatestToast());
        // The keyword is matched in upper case here and in mixed case in the setup screen's test.
        // In both cases it is saved back as the %1$s placeholder.
        assertEquals("https://example.org/find?s=%1$s", saved());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}

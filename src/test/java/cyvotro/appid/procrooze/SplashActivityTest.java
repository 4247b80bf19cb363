/*
 * Checks the launcher screen's routing. It finishes at once and starts the terms, the setup or the
 * form, depending on the stored flags and template. preferences returns the app's private
 * SharedPreferences, which the other test classes also use to prepare and check state. launch
 * builds the splash screen and returns the class that it started.
 */
package cyvotro.appid.procrooze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MySharedPreferences.MY_PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Launches SplashActivity as the launcher does and returns the screen that it opens. */
    static Class<?> launch() throws ClassNotFoundException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        // Turns the started component name back into a class, so callers can compare it with class
        // literals.
        return Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freshInstallOpensTheTerms() throws Exception {
        assertEquals(TermsActivity.class, launch());
    }

    @Test
    public void acceptedTermsLeadToSetupUntilATemplateIsSavedOrSetupSkipped() throws Exception {
        // commit writes synchronously, so the next launch sees the value. With the terms accepted
        // but no template and no skip flag, setup is shown.
        preferences().edit().putBoolean(MySharedPreferences.TERMS_ACCEPTED, true).commit();
        assertEquals(SearchEngineActivity.class, launch());

        preferences().edit().putString(MySharedPreferences.SEARCH_QUERY, "https://example.com/?q=%1$s").commit();
        // A stored template alone is enough to go straight to the form.
        assertEquals(FormActivity.class, launch());

        // The template is removed in the same commit, so here the skip flag alone leads to the
        // form.
        preferences().edit().remove(MySharedPreferences.SEARCH_QUERY).putBoolean(MySharedPreferences.SEARCH_ENGINE_SKIPPED, true).commit();
        assertEquals(FormActivity.class, launch());
    }
}

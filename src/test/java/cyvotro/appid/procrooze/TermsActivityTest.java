/*
 * Checks the first-run terms step from both ends. A fresh launch routes to TermsActivity, and
 * clicking its button stores the accepted flag, starts setup and finishes the screen. A later
 * launch of the splash screen then goes to setup instead of the terms.
 */
package cyvotro.appid.procrooze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {

    @Test
    public void acceptingStoresTheFlagAndLeadsToSetupForGood() throws Exception {
        assertEquals(TermsActivity.class, SplashActivityTest.launch());
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        // The flag is false before the click, so the true read afterwards comes from the button.
        assertFalse(SplashActivityTest.preferences().getBoolean(MySharedPreferences.TERMS_ACCEPTED, false));

        terms.findViewById(R.id.button).performClick();

        assertTrue(SplashActivityTest.preferences().getBoolean(MySharedPreferences.TERMS_ACCEPTED, false));
        Intent next = shadowOf(terms).getNextStartedActivity();
        assertEquals(SearchEngineActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(terms.isFinishing());
        // The stored flag outlives this screen, so the splash screen no longer shows the terms.
        assertEquals(SearchEngineActivity.class, SplashActivityTest.launch());
    }
}

/*
 * Checks that the terms screen opened from the drawer shows the terms text and finishes on up.
 */
package cyvotro.appid.procrooze;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTermsActivityTest {

    @Test
    public void showsTheTermsAndFinishesOnUp() {
        AboutActivityTest.showsTextAndFinishesOnUp(Robolectric.buildActivity(MainTermsActivity.class).setup().get(), R.string.terms_text);
    }
}

/*
 * Opens the About screen from the form screen's drawer, then builds it on its own and checks its
 * text and its up arrow. The static helper showsTextAndFinishesOnUp is shared:
 * MainTermsActivityTest calls it for the terms screen. The drawer step reuses
 * FormActivityTest.pick.
 */
package cyvotro.appid.procrooze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Checks that a text screen shows its text, then that its up arrow finishes it. */
    static void showsTextAndFinishesOnUp(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may match the string, so both a missing text and a repeated one fail
        // here.
        assertEquals(1, found.size());
        // Checked first, so that the later finishing state can only come from the home click.
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerAboutItemOpensTheAboutText() {
        FormActivity form = Robolectric.buildActivity(FormActivity.class).setup().get();
        // pick returns the class name of the started screen, so names are compared here, not
        // classes.
        assertEquals(AboutActivity.class.getName(), FormActivityTest.pick(form, R.id.navigation_item_about));
        showsTextAndFinishesOnUp(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.string.about_text);
    }
}

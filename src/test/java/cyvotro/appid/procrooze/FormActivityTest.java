/*
 * Covers the form screen's search field and its navigation drawer. submit builds a fresh
 * FormActivity and fires the search editor action. The tests then read the searchInput extra of
 * the started intent, the latest toast, and whether the screen finishes. The static helpers
 * settle, openDrawer and pick drive the drawer and are shared with the MainActivity and About
 * tests. pick opens the drawer, selects an item, waits for the drawer to close, and returns the
 * class name of any screen started, or null. Preferences are written through
 * SplashActivityTest.preferences before the screen is built.
 */
package cyvotro.appid.procrooze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FormActivityTest {

    /**
     * Each call builds a new activity, so a test that submits several texts gets a separate screen
     * for each one.
     */
    private FormActivity submit(String text) {
        FormActivity activity = Robolectric.buildActivity(FormActivity.class).setup().get();
        EditText editText = activity.findViewById(R.id.editText);
        editText.setText(text);
        // Runs the field's editor-action handling as the keyboard's search key would.
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity;
    }

    @Test
    public void withoutTemplateAFullUrlOpensTheBrowserAndOtherTextIsRefused() {
        FormActivity activity = submit("https://example.com/page");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/page", intent.getStringExtra("searchInput"));
        assertTrue(activity.isFinishing());
        assertEquals("http://example.com/page", shadowOf(submit("example.com/page")).getNextStartedActivity().getStringExtra("searchInput"));

        // Text containing a space and empty text get the same toast, start nothing and leave the
        // screen open.
        for (String text : new String[] {"two words", ""}) {
            activity = submit(text);
            assertEquals(activity.getString(R.string.form_message_no_valid_url), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void withTemplateTheSearchWordsFillIt() {
        // The %2F in the template stays as it is in the result, so the fill encodes only the
        // search words and leaves the rest of the template alone.
        SplashActivityTest.preferences().edit().putString(MySharedPreferences.SEARCH_QUERY, "https://example.com/search?q=%1$s&site=example.com%2Fdocs").commit();
        FormActivity activity = submit(" two words ");
        // " two words " loses its outer spaces, and the inner space becomes +, as URL form
        // encoding writes it.
        assertEquals("https://example.com/search?q=two+words&site=example.com%2Fdocs", shadowOf(activity).getNextStartedActivity().getStringExtra("searchInput"));
    }

    /** Lets the drawer's slide run to its end: it moves as the screen is drawn, frame by frame. */
    static void settle(Activity activity) {
        // The 480 by 800 bitmap only gives the views somewhere to draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give about a second of clock time, which the drawer assertions after
        // settle rely on being enough for the slide.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Opens the drawer with the toolbar's home icon, as the drawer tests of both screens do. */
    static DrawerLayout openDrawer(Activity activity) {
        // On these screens the toolbar's home item opens the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(activity);
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        // Fails early if the drawer did not open, so pick's later checks concern only the item.
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
        return drawerLayout;
    }

    /** Picks a drawer item and returns the screen that it opened; the drawer closes after it. */
    static String pick(Activity activity, int itemId) {
        DrawerLayout drawerLayout = openDrawer(activity);
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        settle(activity);
        // The drawer must close after any item, including the raw switch, which opens no screen.
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // null means the item started no activity.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The About item has its test in AboutActivityTest. */
    @Test
    public void drawerItemsOpenTheirScreens() {
        FormActivity activity = Robolectric.buildActivity(FormActivity.class).setup().get();
        // Each pick takes the next started intent off the queue, so two picks on one activity see
        // one screen each.
        assertEquals(ChangeSearchEngineActivity.class.getName(), pick(activity, R.id.navigation_item_search));
        assertEquals(MainTermsActivity.class.getName(), pick(activity, R.id.navigation_item_terms));
    }

    @Test
    public void rawSwitchShowsAndStoresTheFlag() {
        // The flag is stored as true before the screen is built, so the switch's checked state
        // must come from preferences.
        SplashActivityTest.preferences().edit().putBoolean(MySharedPreferences.VIEW_RAW_WEBSITE, true).commit();
        FormActivity activity = Robolectric.buildActivity(FormActivity.class).setup().get();
        Switch menuSwitch = (Switch) ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.navigation_item_raw).getActionView();
        assertTrue(menuSwitch.isChecked());

        // Picking the raw item starts no screen. It flips the switch and writes the new value.
        assertNull(pick(activity, R.id.navigation_item_raw));
        assertFalse(menuSwitch.isChecked());
        // With a default of true, a false read can only come from a stored false.
        assertFalse(SplashActivityTest.preferences().getBoolean(MySharedPreferences.VIEW_RAW_WEBSITE, true));
    }
}

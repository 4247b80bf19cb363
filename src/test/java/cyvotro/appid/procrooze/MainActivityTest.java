/*
 * Covers the browsing screen, which receives its first address as the searchInput extra and shows
 * it in a WebView. launch builds the screen with PAGE as that extra, and lastLoaded reads the
 * WebView's last loaded URL from its shadow. search types into the toolbar field and fires the
 * search action, so a refused input returns the previous URL. The tests cover the form's input
 * rules, the WebViewClient's handling of links and finished pages together with the drawer's raw
 * flag, the drawer items, the back key over the WebView history, and restoring the WebView after
 * recreation.
 */
package cyvotro.appid.procrooze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Serves both as the launch address and as the expected URL, so the first load can be checked
     * by equality.
     */
    private static final String PAGE = "https://example.com/page";

    private static ActivityController<MainActivity> launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("searchInput", PAGE);
        // setup runs the activity through create, start and resume, so the first page has already
        // been loaded when it returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static String lastLoaded(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    private static String search(MainActivity activity, String text) {
        EditText searchField = activity.findViewById(R.id.searchField);
        searchField.setText(text);
        searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Returns the last loaded URL even when the input is refused, so a refusal shows up as the
        // earlier address.
        return lastLoaded(activity);
    }

    @Test
    public void loadsTheSearchInputThenTypedSearchesByTheFormRules() {
        MainActivity activity = launch().get();
        assertEquals(PAGE, lastLoaded(activity));
        assertEquals(PAGE, ((EditText) activity.findViewById(R.id.searchField)).getText().toString());

        // Without a template, "two words" is refused, so the last load is still PAGE and the toast
        // gives the reason.
        assertEquals(PAGE, search(activity, "two words"));
        assertEquals(activity.getString(R.string.form_message_no_valid_url), ShadowToast.getTextOfLatestToast());
        assertEquals("https://example.org/", search(activity, "https://example.org/"));
        assertEquals("http://example.org/docs", search(activity, "example.org/docs"));

        // The template is stored after the screen is up, and the next search still fills it.
        SplashActivityTest.preferences().edit().putString(MySharedPreferences.SEARCH_QUERY, "https://example.com/search?q=%1$s&site=example.com%2Fdocs").commit();
        assertEquals("https://example.com/search?q=two+words&site=example.com%2Fdocs", search(activity, "two words"));
    }

    @Test
    public void linksStayInsideAndFinishedPagesGetReaderModeUnlessRaw() {
        MainActivity activity = launch().get();
        WebView webView = webView(activity);
        EditText searchField = activity.findViewById(R.id.searchField);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A false result lets the WebView load the link itself, and the search field shows the
        // link at once.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/link"));
        assertEquals("https://example.com/link", searchField.getText().toString());
        client.onPageFinished(webView, "https://example.com/next");
        // With the raw flag off, a finished page gets a javascript: URL loaded into it, and the
        // field shows the finished page's address.
        assertTrue(lastLoaded(activity).startsWith("javascript:"));
        assertEquals("https://example.com/next", searchField.getText().toString());

        // Turning raw on stores true and reloads the page exactly once.
        assertNull(FormActivityTest.pick(activity, R.id.navigation_item_raw));
        assertTrue(SplashActivityTest.preferences().getBoolean(MySharedPreferences.VIEW_RAW_WEBSITE, false));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        webView.loadUrl(PAGE);
        // With raw on, a finished page loads no script, so the last load stays PAGE.
        client.onPageFinished(webView, PAGE);
        assertEquals(PAGE, lastLoaded(activity));

        // A fresh screen reads the stored flag, so its switch starts checked.
        MainActivity reopened = launch().get();
        NavigationView navigationView = reopened.findViewById(R.id.navigation_view);
        assertTrue(((Switch) navigationView.getMenu().findItem(R.id.navigation_item_raw).getActionView()).isChecked());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = launch().get();
        assertEquals(ChangeSearchEngineActivity.class.getName(), FormActivityTest.pick(activity, R.id.navigation_item_search));
        assertEquals(MainTermsActivity.class.getName(), FormActivityTest.pick(activity, R.id.navigation_item_terms));
        assertEquals(AboutActivity.class.getName(), FormActivityTest.pick(activity, R.id.navigation_item_about));
    }

    @Test
    public void backStepsThroughTheHistoryThenCloses() {
        MainActivity activity = launch().get();
        ShadowWebView shadowWebView = shadowOf(webView(activity));
        // onKeyDown is called directly, with the same ACTION_DOWN event for both presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The shadow's canGoBack value picks the branch: true steps back in the history and keeps
        // the screen open.
        shadowWebView.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowWebView.setCanGoBack(false);
        // With no history left, the back press is still consumed, but it finishes the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedScreenRestoresTheWebView() {
        ActivityController<MainActivity> controller = launch();
        // Gives the WebView a current URL that the rebuilt screen must restore.
        shadowOf(webView(controller.get())).pushEntryToHistory(PAGE);
        // recreate destroys the activity and builds a new one through the saved-state path.
        controller.recreate();
        MainActivity recreated = controller.get();
        // The rebuilt WebView reports PAGE. The checks that follow show that JavaScript, the
        // client and search all work again.
        assertEquals(PAGE, webView(recreated).getUrl());
        assertTrue(webView(recreated).getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(webView(recreated)).getWebViewClient());
        assertEquals("https://example.org/", search(recreated, "https://example.org/"));
    }
}

/*
 * In-app browser that loads the address passed by FormActivity and lets the user search again from
 * its own field. On first creation it loads the "searchInput" extra; on recreation it restores the
 * WebView history from the saved state instead. Searches use the same template-or-URL steps as
 * FormActivity but load in place. A WebViewClient keeps navigation inside the WebView and mirrors
 * the current URL into the field. Unless raw mode is on, it injects a script after each page load
 * that rewrites the page's styles. The drawer and raw-mode switch share the VIEW_RAW_WEBSITE
 * preference with FormActivity.
 */
package cyvotro.appid.procrooze;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

    private WebView webView;
    private EditText searchField;
    private DrawerLayout drawerLayout;
    private Switch menuSwitch;
    /**
     * Cleared after the initial extra has been loaded.
     */
    private boolean firstRun = true;

    /**
     * Expects the launching intent to carry the "searchInput" extra that FormActivity sets; the
     * value is already a full URL, so it is shown and loaded as is.
     */
    private void searchQueryReceived() {
        Intent intent = getIntent();
        String searchInput = (String) intent.getExtras().get("searchInput");
        searchField.setText(searchInput);
        webView.loadUrl(searchInput);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);

        drawerLayout = findViewById(R.id.drawer_layout);
        final SharedPreferences sharedPreferences = getSharedPreferences(MySharedPreferences.MY_PREFERENCES, Context.MODE_PRIVATE);
        // Shared by the switch callback, as in FormActivity.
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        NavigationView navigationView = findViewById(R.id.navigation_view);
        assert navigationView != null;
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.navigation_item_search:
                        Intent intentSearchEngine = new Intent(MainActivity.this, ChangeSearchEngineActivity.class);
                        startActivity(intentSearchEngine);
                        break;
                    case R.id.navigation_item_raw:
                        menuSwitch.toggle();
                        break;
                    case R.id.navigation_item_terms:
                        Intent intentTerms = new Intent(MainActivity.this, MainTermsActivity.class);
                        startActivity(intentTerms);
                        break;
                    case R.id.navigation_item_about:
                        Intent intentAbout = new Intent(MainActivity.this, AboutActivity.class);
                        startActivity(intentAbout);
                        break;
                }
                //Close drawers after menu is pressed
                drawerLayout.closeDrawers();
                return true;
            }
        });

        // Restored before the listener is attached, so the restored state is not written back.
        menuSwitch = (Switch) navigationView.getMenu().findItem(R.id.navigation_item_raw).getActionView();
        if (sharedPreferences.getBoolean(MySharedPreferences.VIEW_RAW_WEBSITE, false)) {
            menuSwitch.setChecked(true);
        }
        menuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean(MySharedPreferences.VIEW_RAW_WEBSITE, true);
                } else {
                    editor.putBoolean(MySharedPreferences.VIEW_RAW_WEBSITE, false);
                }
                // Must be applied before the reload, because the reload runs onPageFinished again,
                // and that reads this key to decide whether to inject the script.
                editor.apply();
                //If raw mode changes, reload the current website
                webView.reload();
                //Close drawers after the switch is turned on or off
                drawerLayout.closeDrawers();
            }
        });

        webView = findViewById(R.id.webView);
        searchField = findViewById(R.id.searchField);
        //If the activity is recreated, restore the previous WebView state
        if (savedInstanceState != null) {
            // Restores the back/forward list and current page saved in onSaveInstanceState, so a
            // rotation does not reload the initial extra.
            webView.restoreState(savedInstanceState);
        //First object initialization (savedInstanceState = null)
        } else {
            //Load the search query received on first run
            if (firstRun) {
                // Runs only when there is no saved state, that is on the first creation of this
                // activity instance.
                searchQueryReceived();
                firstRun = false;
            }
        }
        //Add a listener for the keyboard button "Search"
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //If the action was initiated by keyboard (ENTER + SEARCH)
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //Remove focus and hide keyboard after pressing Search
                    searchField.clearFocus();
                    // Focus is cleared and the keyboard hidden before validation, so the keyboard
                    // also closes when the input is rejected.
                    InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(searchField.getWindowToken(),0);
                    //Get the search engine configuration from the preferences
                    String searchQuery = sharedPreferences.getString(MySharedPreferences.SEARCH_QUERY, "DEFAULT");
                    // Same steps as in FormActivity: with a template, " red cars " becomes
                    // "red+cars" and fills %1$s; without one, the text must be a web URL.
                    String processedSearch = searchField.getText().toString();
                    //Check if search engine is valid or in default mode
                    if (searchQuery.equals("DEFAULT")) {
                        if (!Patterns.WEB_URL.matcher(processedSearch).matches()) {
                            Toast.makeText(MainActivity.this, R.string.form_message_no_valid_url, Toast.LENGTH_LONG).show();
                            // Not consumed, so the field keeps the rejected text for correction.
                            return false;
                        }
                    } else {
                        //Trim the user input and replace spaces with '+'
                        processedSearch = processedSearch.trim().replace(" ", "+");
                        // String.replace is literal and fills every %1$s, so characters in the
                        // query are not read as regex or format codes.
                        processedSearch = searchQuery.replace("%1$s", processedSearch);
                    }
                    //WebView loads only full URLs, so an address without a scheme gets http://
                    if (!processedSearch.matches("(?is)(https?|rtsp)://.*")) {
                        processedSearch = "http://" + processedSearch;
                    }
                    //If search succeeded, load the search query
                    webView.loadUrl(processedSearch);
                    // The field is refreshed with the loading URL by onPageStarted once loading
                    // begins.
                    return true;
                }
                return false;
            }
        });
        // Needed for the javascript: URL that onPageFinished loads to run the style script.
        webView.getSettings().setJavaScriptEnabled(true);
        //Keep browsing inside app
        webView.setWebViewClient(new WebViewClient() {
            // Fires at each page start, including redirects and history moves, so the field
            // follows the page that is actually loading.
            @Override
            public void onPageStarted (WebView view, String url, Bitmap favicon) {
                //Update the searchField with the new URL
                searchField.setText(url);
            }

            // The preference is read at every page load, so a raw-mode change takes effect on the
            // reload started by the switch.
            @Override
            public void onPageFinished (WebView view, String url) {
                //Add reader mode
                if (!sharedPreferences.getBoolean(MySharedPreferences.VIEW_RAW_WEBSITE, false)) {
                    // The script acts only when the body can scroll sideways, tested by trying to
                    // set scrollLeft. It then visits every element. Displayed non-inline elements
                    // get a visible__ class and overflow becomes visible except on tables.
                    // Negative vertical margins, and vertical margins or paddings over 500, are
                    // set to zero, with a limit of 50 for horizontal ones. Width and height become
                    // auto, except on elements with a non-repeating background image, which get a
                    // separate height rule. Finally a style sheet forces static positioning, no
                    // floats and a 100% maximum width.
                    webView.loadUrl("javascript:(function(){var a=document.body.scrollLeft;if(a||(document.body.scrollLeft=!0,a=document.body.scrollLeft,document.body.scrollLeft=!1),a){for(var b=document.body.getElementsByTagName(\"*\"),c=[\"b\",\"big\",\"i\",\"small\",\"tt\",\"abbr\",\"acronym\",\"cite\",\"code\",\"dfn\",\"em\",\"kbd\",\"strong\",\"samp\",\"var\",\"a\",\"bdo\",\"br\",\"img\",\"map\",\"object\",\"q\",\"script\",\"span\",\"sub\",\"sup\",\"button\",\"input\",\"label\",\"select\",\"textarea\"],d=0;d<b.length;d++){\"none\"!==getComputedStyle(b[d]).display&&c.indexOf(b[d].tagName.toLowerCase())<0&&b[d].classList.add(\"visible__\"),\"table\"!==b[d].tagName.toLowerCase()&&b[d].style.setProperty(\"overflow\",\"visible\",\"important\");var e=500;(parseInt(getComputedStyle(b[d]).marginTop)<0||parseInt(getComputedStyle(b[d]).marginTop)>e)&&b[d].style.setProperty(\"margin-top\",\"0\",\"important\"),(parseInt(getComputedStyle(b[d]).marginBottom)<0||parseInt(getComputedStyle(b[d]).marginBottom)>e)&&b[d].style.setProperty(\"margin-bottom\",\"0\",\"important\"),parseInt(getComputedStyle(b[d]).paddingTop)>e&&b[d].style.setProperty(\"padding-top\",\"0\",\"important\"),parseInt(getComputedStyle(b[d]).paddingBottom)>e&&b[d].style.setProperty(\"padding-bottom\",\"0\",\"important\");var f=50;if((parseInt(getComputedStyle(b[d]).marginLeft)<0||parseInt(getComputedStyle(b[d]).marginLeft)>f)&&b[d].style.setProperty(\"margin-left\",\"0\",\"important\"),(parseInt(getComputedStyle(b[d]).marginRight)<0||parseInt(getComputedStyle(b[d]).marginRight)>f)&&b[d].style.setProperty(\"margin-right\",\"0\",\"important\"),parseInt(getComputedStyle(b[d]).paddingLeft)>f&&b[d].style.setProperty(\"padding-left\",\"0\",\"important\"),parseInt(getComputedStyle(b[d]).paddingRight)>f&&b[d].style.setProperty(\"padding-right\",\"0\",\"important\"),\"none\"!==getComputedStyle(b[d]).backgroundImage&&\"no-repeat\"===getComputedStyle(b[d]).backgroundRepeat){var g=getComputedStyle(b[d]).getPropertyValue(\"height\");b[d].style.setProperty(\"height\",\"auto\",\"important\");var h=getComputedStyle(b[d]).getPropertyValue(\"height\");g>h?b[d].style.setProperty(\"height\",g,\"important\"):b[d].style.setProperty(\"height\",\"auto\",\"important\")}else b[d].style.setProperty(\"width\",\"auto\",\"important\"),b[d].style.setProperty(\"height\",\"auto\",\"important\")}var i=document.head,j=document.createElement(\"style\"),k=\"*{text-indent:0 !important;position:static !important;float:none !important;min-width:0 !important;max-width:100% !important;}table{overflow-x:auto !important;}.visible__{display:block !important;}\";j.appendChild(document.createTextNode(k)),i.appendChild(j)}})();");
                }
                //Update the searchField with the new URL
                searchField.setText(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                searchField.setText(url);
                // The default returns false, so the WebView loads the link itself instead of
                // passing it to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    //Go back one website
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and closes this screen only when no earlier page
        // remains; other keys go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if(webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView history in the same bundle that onCreate later passes to
        // restoreState.
        webView.saveState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Opens the drawer from the start edge, matching the menu icon set as the home
                // indicator.
                drawerLayout.openDrawer(GravityCompat.START);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}

package cyvotro.appid.procrooze;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

public class FormActivity extends AppCompatActivity {

    /**
     * A field because both the drawer item callbacks and the toolbar home button use it.
     */
    private DrawerLayout drawerLayout;
    /**
     * The Switch that is the action view of the raw-mode drawer item; tapping the item and tapping
     * the switch both change it.
     */
    private Switch menuSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");

        drawerLayout = findViewById(R.id.drawer_layout);
        final SharedPreferences sharedPreferences = getSharedPreferences(MySharedPreferences.MY_PREFERENCES, Context.MODE_PRIVATE);
        // One editor shared by the switch callback; each apply() commits whatever was put since
        // the previous one.
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        NavigationView navigationView = findViewById(R.id.navigation_view);
        assert navigationView != null;
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.navigation_item_search:
                        Intent intentSearchEngine = new Intent(FormActivity.this, ChangeSearchEngineActivity.class);
                        startActivity(intentSearchEngine);
                        break;
                    case R.id.navigation_item_raw:
                        // Toggling fires the switch's change listener below, which persists the
                        // new state; the drawer item itself writes nothing.
                        menuSwitch.toggle();
                        break;
                    case R.id.navigation_item_terms:
                        Intent intentTerms = new Intent(FormActivity.this, MainTermsActivity.class);
                        startActivity(intentTerms);
                        break;
                    case R.id.navigation_item_about:
                        Intent intentAbout = new Intent(FormActivity.this, AboutActivity.class);
                        startActivity(intentAbout);
                        break;
                }
                //Close drawers after menu is pressed
                drawerLayout.closeDrawers();
                return true;
            }
        });

        menuSwitch = (Switch) navigationView.getMenu().findItem(R.id.navigation_item_raw).getActionView();
        //If switch is on during closing, restore switch state
        if (sharedPreferences.getBoolean(MySharedPreferences.VIEW_RAW_WEBSITE, false)) {
            // Restored before the listener is attached, so this setChecked does not cause a write
            // back to the preferences.
            menuSwitch.setChecked(true);
        }
        // Writes the state on every change; MainActivity reads the same key each time a page
        // finishes loading.
        menuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean(MySharedPreferences.VIEW_RAW_WEBSITE, true);
                } else {
                    editor.putBoolean(MySharedPreferences.VIEW_RAW_WEBSITE, false);
                }
                editor.apply();
                //Close drawers after the switch is turned on or off
                drawerLayout.closeDrawers();
            }
        });

        final EditText editText = findViewById(R.id.editText);
        assert editText != null;
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //If the action was initiated by keyboard or button (ENTER + SEARCH)
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Read anew on every search, so a template saved meanwhile in
                    // ChangeSearchEngineActivity applies without recreating this screen.
                    String searchQuery = getSharedPreferences(MySharedPreferences.MY_PREFERENCES, MODE_PRIVATE).getString(MySharedPreferences.SEARCH_QUERY, "DEFAULT");
                    String processedSearch = editText.getText().toString();
                    //Check if search engine is valid or in default mode
                    if (searchQuery.equals("DEFAULT")) {
                        // In direct-URL mode only well-formed web addresses pass; in template mode
                        // any text is accepted because it only becomes part of the query.
                        if (!Patterns.WEB_URL.matcher(processedSearch).matches()) {
                            Toast.makeText(FormActivity.this, R.string.form_message_no_valid_url, Toast.LENGTH_LONG).show();
                            // Returning false leaves the action unconsumed, so the text stays for
                            // the user to correct.
                            return false;
                        }
                    } else {
                        //Trim the user input and replace spaces with '+'
                        processedSearch = processedSearch.trim().replace(" ", "+");
                        // Only the %1$s placeholder is filled; any other '%' in the template stays.
                        processedSearch = searchQuery.replace("%1$s", processedSearch);
                    }
                    //WebView loads only full URLs, so an address without a scheme gets http://
                    if (!processedSearch.matches("(?is)(https?|rtsp)://.*")) {
                        processedSearch = "http://" + processedSearch;
                    }
                    Intent intent = new Intent(FormActivity.this, MainActivity.class);
                    // MainActivity reads this key in searchQueryReceived and loads the value
                    // unchanged.
                    intent.putExtra("searchInput", processedSearch);
                    startActivity(intent);
                    // Removes the form from the back stack, so Back on the browser's first page
                    // does not come back here.
                    finish();
                    return true;
                }
                // Any other editor action is left to the default handling.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home icon was set to the menu drawable, so it opens the drawer instead of
                // navigating up.
                drawerLayout.openDrawer(GravityCompat.START);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}

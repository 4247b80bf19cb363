/*
 * Lets the user edit the saved search-engine template from the drawer. On open it shows the stored
 * SEARCH_QUERY template, unless it is the "DEFAULT" sentinel, with the %1$s placeholder turned
 * back into the localized search term, so the user edits a readable address. On tap the input must
 * match the platform web-URL pattern and contain the search term. Only then is it rewritten to
 * placeholder form and saved, where FormActivity and MainActivity read it at their next search.
 */
package cyvotro.appid.procrooze;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;

public class ChangeSearchEngineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_search_engine);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.search_engine);

        final EditText editText = findViewById(R.id.editText);
        Button button = findViewById(R.id.button);
        final SharedPreferences sharedPreferences = getSharedPreferences(MySharedPreferences.MY_PREFERENCES, MODE_PRIVATE);
        // "DEFAULT" marks "no template"; the search screens treat it as direct-URL mode, so it is
        // never shown in the field.
        String savedSearchEngine = sharedPreferences.getString(MySharedPreferences.SEARCH_QUERY, "DEFAULT");
        assert editText != null;
        if (!savedSearchEngine.equals("DEFAULT")) {
            // Inverse of the save step: a template ending in q=%1$s is shown ending in q= plus the
            // search term, so saving it unchanged stores the same template again.
            savedSearchEngine = savedSearchEngine.replace("%1$s", getString(R.string.search_engine_search_term));
            editText.setText(savedSearchEngine);
        }
        assert button != null;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchEngine = editText.getText().toString();
                //Check if the form has a valid url format
                if (!Patterns.WEB_URL.matcher(searchEngine).matches()) {
                    Toast.makeText(ChangeSearchEngineActivity.this, R.string.search_engine_message_no_valid_url, Toast.LENGTH_SHORT).show();
                //Check if the search engine contains the requested keyword, in any case, as replaced below
                } else if (!editText.getText().toString().toLowerCase().contains(getString(R.string.search_engine_search_term).toLowerCase())) {
                    Toast.makeText(ChangeSearchEngineActivity.this, R.string.search_engine_message_missing_keyword, Toast.LENGTH_LONG).show();
                } else {
                    // Only input that passed both checks gets here, so rejected input leaves the
                    // stored template untouched. In a replaceAll replacement '$' starts a group
                    // reference, which is why %1$s is passed through quoteReplacement below.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    //Replace the search term with the %1$s placeholder that the search screens fill
                    searchEngine = searchEngine.replaceAll("(?i)" + getString(R.string.search_engine_search_term), Matcher.quoteReplacement("%1$s"));
                    //Apply value to SharedPreferences
                    editor.putString(MySharedPreferences.SEARCH_QUERY, searchEngine);
                    // apply() writes to disk in the background but updates the in-memory value at
                    // once, so the next read by the search screens sees it.
                    editor.apply();
                    Toast.makeText(ChangeSearchEngineActivity.this, R.string.search_engine_message_success, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns to the screen whose drawer opened this one.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}

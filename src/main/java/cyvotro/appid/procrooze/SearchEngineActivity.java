/*
 * First-run screen for choosing a search engine once the terms are accepted. The user either saves
 * a template, checked and stored as in ChangeSearchEngineActivity, or skips, which sets
 * SEARCH_ENGINE_SKIPPED so SplashActivity stops choosing this screen. Both paths then start one
 * shared thread that opens FormActivity and finishes this screen. The thread's NEW-state check
 * lets only the first successful action navigate.
 */
package cyvotro.appid.procrooze;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;

public class SearchEngineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_engine);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setTitle(R.string.search_engine);

        final EditText editText = findViewById(R.id.editText);
        Button button = findViewById(R.id.button);
        // The skip link takes no input and goes through no validation.
        TextView skipLink = findViewById(R.id.skipLink);

        //Open the form screen on a new Thread
        final Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    // After the 1 ms pause the thread opens FormActivity and finishes this screen,
                    // so Back from the form does not return here.
                    Thread.sleep(1);
                    Intent intent = new Intent(SearchEngineActivity.this, FormActivity.class);
                    startActivity(intent);
                    SearchEngineActivity.this.finish();
                } catch(Exception t) {
                    // If the sleep is interrupted, the exception is caught before startActivity
                    // runs, so the screen stays open.
                    t.printStackTrace();
                }
            }

        };
        assert button != null;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assert editText != null;
                // Read on each tap; text that is not a web URL, empty text included, gets the
                // short toast below.
                String searchEngine = editText.getText().toString();
                //Check if the form has a valid url format
                if (!Patterns.WEB_URL.matcher(searchEngine).matches()) {
                    Toast.makeText(SearchEngineActivity.this, R.string.search_engine_message_no_valid_url, Toast.LENGTH_SHORT).show();
                //Check if the search engine contains the requested keyword, in any case, as replaced below
                } else if (!editText.getText().toString().toLowerCase().contains(getString(R.string.search_engine_search_term).toLowerCase())) {
                    Toast.makeText(SearchEngineActivity.this, R.string.search_engine_message_missing_keyword, Toast.LENGTH_LONG).show();
                } else {
                    // Only valid input gets here; the search term is replaced in any letter case,
                    // so a term typed in capitals still becomes %1$s.
                    SharedPreferences sharedPreferences = getSharedPreferences(MySharedPreferences.MY_PREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    //Replace the search term with the %1$s placeholder that the search screens fill
                    searchEngine = searchEngine.replaceAll("(?i)" + getString(R.string.search_engine_search_term), Matcher.quoteReplacement("%1$s"));
                    //Apply value to SharedPreferences
                    editor.putString(MySharedPreferences.SEARCH_QUERY, searchEngine);
                    // SplashActivity compares this key with "DEFAULT", so once a template is
                    // stored this screen is no longer chosen at startup.
                    editor.apply();

                    Toast.makeText(SearchEngineActivity.this, R.string.search_engine_message_success, Toast.LENGTH_LONG).show();
                    // Start the switch only after apply(), so the template is already in memory
                    // when FormActivity reads it. A thread can start only once, so a second tap is ignored.
                    if (thread.getState() == Thread.State.NEW) {
                        thread.start();
                    }
                }
            }
        });
        assert skipLink != null;
        skipLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences(MySharedPreferences.MY_PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // SplashActivity goes to FormActivity when either this flag or a stored template
                // is present.
                editor.putBoolean(MySharedPreferences.SEARCH_ENGINE_SKIPPED, true);
                editor.apply();
                Toast.makeText(SearchEngineActivity.this, R.string.search_engine_message_skipped, Toast.LENGTH_LONG).show();
                // Whichever of the two actions succeeds first starts the thread; later taps only
                // write preferences and show toasts.
                if (thread.getState() == Thread.State.NEW) {
                    thread.start();
                }
            }
        });
    }

}

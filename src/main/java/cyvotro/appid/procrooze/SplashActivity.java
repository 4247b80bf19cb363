/*
 * Routing screen with no layout that chooses the first screen from stored preferences. It opens
 * TermsActivity until the terms are accepted, then SearchEngineActivity while no template is saved
 * and the choice was not skipped, otherwise FormActivity.
 */
package cyvotro.appid.procrooze;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences(MySharedPreferences.MY_PREFERENCES, Context.MODE_PRIVATE);
        boolean hasAccepted = sharedPreferences.getBoolean(MySharedPreferences.TERMS_ACCEPTED, false);
        boolean searchEngineSkipped = sharedPreferences.getBoolean(MySharedPreferences.SEARCH_ENGINE_SKIPPED, false);
        String searchQuery = sharedPreferences.getString(MySharedPreferences.SEARCH_QUERY, "DEFAULT");
        Intent intent;
        if (hasAccepted) {
            //If the search engine is neither set up nor skipped, go to the search engine screen
            if (searchQuery.equals("DEFAULT") && !searchEngineSkipped) {
                intent = new Intent(this, SearchEngineActivity.class);
            } else {
                intent = new Intent(this, FormActivity.class);
            }
        } else {
            intent = new Intent(this, TermsActivity.class);
        }
        startActivity(intent);
        // Removes the splash from the back stack, so Back from the chosen screen does not land
        // here.
        finish();
    }

}

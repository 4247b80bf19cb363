/*
 * Holds the name of the single preferences file and the keys that store terms, raw-mode and
 * search-engine settings.
 */
package cyvotro.appid.procrooze;

public class MySharedPreferences {

    public final static String MY_PREFERENCES = "MyPref";
    public final static String TERMS_ACCEPTED = "termsKey";
    public final static String VIEW_RAW_WEBSITE = "viewRawWebsite";
    public final static String SEARCH_ENGINE_SKIPPED = "searchEngineSkipped";
    public final static String SEARCH_QUERY = "searchQuery";

}

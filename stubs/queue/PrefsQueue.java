// Stand-in for Firebase Messaging's SharedPreferencesQueue, under the name that the code uses.
package queue;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

/** A queue of strings saved in one preference as a separator-joined list. */
public class PrefsQueue {
    public final ArrayDeque<String> items = new ArrayDeque<>();
    public SharedPreferences prefs;
    public String queueName;
    public String separator;
}

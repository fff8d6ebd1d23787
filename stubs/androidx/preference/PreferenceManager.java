// Stand-in for androidx.preference.PreferenceManager.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;

import prefs.PreferenceListAdapter;

/**
 * Builds preference trees from XML resources and keeps the screen that a fragment shows. All
 * values live in the default SharedPreferences, named after the package.
 */
public class PreferenceManager {
    final Context context;
    PreferenceFragmentCompat fragment;
    public PreferenceListAdapter adapter;
    private PreferenceScreen screen;

    public PreferenceManager(Context context) {
        this.context = context;
    }

    public PreferenceScreen getPreferenceScreen() {
        return screen;
    }

    void setPreferenceScreen(PreferenceScreen screen) {
        this.screen = screen;
        adapter = new PreferenceListAdapter(screen);
    }

    public SharedPreferences getSharedPreferences() {
        // Always the default file here; the library uses the name and mode set with
        // setSharedPreferencesName and setSharedPreferencesMode, or a PreferenceDataStore if one
        // is set.
        return getDefaultSharedPreferences(context);
    }

    public static String getDefaultSharedPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences(getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
    }

    /**
     * Stores the defaultValue of every preference in the XML whose key has no value yet; values
     * already set are left alone, so running it again changes nothing.
     */
    public static void setDefaultValues(Context context, int resId, boolean readAgain) {
        // readAgain is ignored: every call walks the whole XML. The library skips the work after
        // the first run unless readAgain is true.
        SharedPreferences prefs = getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        setDefaults(new PreferenceManager(context).inflate(resId), prefs, editor);
        editor.apply();
    }

    private static void setDefaults(Preference preference, SharedPreferences prefs, SharedPreferences.Editor editor) {
        preference.setDefaultIfAbsent(prefs, editor);
        if (preference instanceof PreferenceGroup) {
            for (Preference child : ((PreferenceGroup) preference).children) setDefaults(child, prefs, editor);
        }
    }

    /** Reads a preference XML resource into a tree whose root is a PreferenceScreen. */
    PreferenceScreen inflate(int resId) {
        XmlResourceParser parser = context.getResources().getXml(resId);
        PreferenceScreen root = null;
        ArrayDeque<PreferenceGroup> open = new ArrayDeque<>();
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    Preference preference = create(parser.getName(), parser);
                    preference.preferenceManager = this;
                    if (open.isEmpty()) {
                        root = (PreferenceScreen) preference;
                    } else {
                        open.peek().addPreference(preference);
                    }
                    if (preference instanceof PreferenceGroup) open.push((PreferenceGroup) preference);
                } else if (event == XmlPullParser.END_TAG && !open.isEmpty()
                        && open.peek().getClass() == classFor(parser.getName())) {
                    open.pop();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read preferences from resource " + resId, e);
        } finally {
            parser.close();
        }
        return root;
    }

    private Preference create(String tag, XmlResourceParser attrs) {
        Class<?> type = classFor(tag);
        if (type == PreferenceScreen.class) return new PreferenceScreen(context, attrs);
        if (type == PreferenceCategory.class) return new PreferenceCategory(context, attrs);
        if (type == ListPreference.class) return new ListPreference(context, attrs);
        if (type == SwitchPreferenceCompat.class) return new SwitchPreferenceCompat(context, attrs);
        if (type == EditTextPreference.class) return new EditTextPreference(context, attrs);
        // Any tag not listed above, a custom class name included, becomes a plain Preference here;
        // the library would instantiate the named class by reflection.
        return new Preference(context, attrs);
    }

    /** Maps an XML tag, with or without its package, to the class that shows it. */
    private static Class<?> classFor(String tag) {
        switch (tag.substring(tag.lastIndexOf('.') + 1)) {
            case "PreferenceScreen":
                return PreferenceScreen.class;
            case "PreferenceCategory":
                return PreferenceCategory.class;
            case "ListPreference":
            case "DropDownPreference":
                return ListPreference.class;
            case "SwitchPreference":
            case "SwitchPreferenceCompat":
            case "CheckBoxPreference":
                return SwitchPreferenceCompat.class;
            case "EditTextPreference":
                return EditTextPreference.class;
            default:
                return Preference.class;
        }
    }
}

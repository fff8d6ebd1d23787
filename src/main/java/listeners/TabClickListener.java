/*
 * Maps a tapped row position straight to the activity's pageList entry, builds a fragment for that
 * page and shows it; kind is kept but not read here.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import app.main.MainActivity;
import json.JsonObject;

/**
 * A tap on a row of the page list ("More") opens that page over the list. The kind is the one
 * role this listener has (3, the page list).
 */
public final class TabClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;
    public final int kind;

    public TabClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes pageList directly, so the list must show pageList in the same order; a
        // null fragment means nothing is shown.
        Fragment fragment = activity.createPageFragment((JsonObject) activity.pageList.get(position));
        if (fragment != null) {
            activity.showFragment(fragment);
        }
    }
}

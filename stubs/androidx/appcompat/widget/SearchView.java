// Stand-in for androidx.appcompat.widget.SearchView.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The platform SearchView (its OnQueryTextListener is the platform one). The app finds the query
 * field by the support library's id search_src_text, which lives in the app's own R, so the
 * platform's query field is given that id when the app has it.
 */
public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike androidx, whose own query field already has this id, this stub renames the
        // platform query field, and only when the app defines the id.
        int appId = getResources().getIdentifier("search_src_text", "id", context.getPackageName());
        View queryField = findViewById(getResources().getIdentifier("search_src_text", "id", "android"));
        if (appId != 0 && queryField != null) {
            queryField.setId(appId);
        }
    }
}

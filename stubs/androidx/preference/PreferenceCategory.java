// Stand-in for androidx.preference.PreferenceCategory.
package androidx.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A titled section; its row is a header and its children follow it in the list. */
public class PreferenceCategory extends PreferenceGroup {
    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateRow(ViewGroup parent) {
        float density = getContext().getResources().getDisplayMetrics().density;
        TextView header = new TextView(getContext());
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        // The color, size and padding are fixed here; the library inflates a category layout and
        // takes the title color from the theme.
        header.setTextColor(0xFF3F51B5);
        header.setPadding((int) (16 * density), (int) (16 * density), (int) (16 * density), (int) (4 * density));
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return header;
    }

    @Override
    public void onBindRow(View row) {
        ((TextView) row).setText(getTitle());
    }
}

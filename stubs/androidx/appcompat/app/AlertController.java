// Stand-in for androidx.appcompat.app.AlertController (only its AlertParams).
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

/** Holds AlertParams, the contents that AlertDialog.Builder gathers before create(). */
public class AlertController {
    /**
     * Nothing can make one here, whereas each AppCompat AlertDialog builds its own controller
     * around its window.
     */
    private AlertController() {
    }

    /** Public fields: the app fills several of them directly instead of through the builder. */
    public static class AlertParams {
        public final Context mContext;
        public int mIconId;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public View mView;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNeutralButtonText;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        public boolean mCancelable = true;
        public CharSequence[] mItems;
        public ListAdapter mAdapter;
        public DialogInterface.OnClickListener mOnClickListener;

        public AlertParams(Context context) {
            mContext = context;
        }
    }
}

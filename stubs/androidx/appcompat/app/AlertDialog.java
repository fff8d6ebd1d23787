// Stand-in for androidx.appcompat.app.AlertDialog and its Builder (the code also names them i.h_2
// and i.g_2, and the builder AlertBuilder or DialogBuilder).
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A platform AlertDialog. A list of items or an adapter is shown as the dialog's view, in a
 * ListView that getListView returns; tapping a row tells the builder's listener and closes the
 * dialog.
 */
public class AlertDialog extends android.app.AlertDialog {
    private ListView listView;

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public ListView getListView() {
        return listView != null ? listView : super.getListView();
    }

    public static class Builder {
        /** The contents so far; public because the app fills some of them directly. */
        public final AlertController.AlertParams P;
        private final int theme;

        public Builder(Context context, int themeResId) {
            // The theme id is used as given; AppCompat's Builder instead resolves an id of 0 to
            // the context theme's alertDialogTheme.
            P = new AlertController.AlertParams(new ContextThemeWrapper(context, themeResId));
            theme = themeResId;
        }

        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            P.mIconId = iconId;
            return this;
        }

        public Builder setView(View view) {
            P.mView = view;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNeutralButtonText = text;
            P.mNeutralButtonListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(P.mContext, theme);
            if (P.mTitle != null) {
                dialog.setTitle(P.mTitle);
            }
            if (P.mIconId != 0) {
                dialog.setIcon(P.mIconId);
            }
            if (P.mMessage != null) {
                dialog.setMessage(P.mMessage);
            }
            if (P.mPositiveButtonText != null) {
                dialog.setButton(BUTTON_POSITIVE, P.mPositiveButtonText, P.mPositiveButtonListener);
            }
            if (P.mNegativeButtonText != null) {
                dialog.setButton(BUTTON_NEGATIVE, P.mNegativeButtonText, P.mNegativeButtonListener);
            }
            if (P.mNeutralButtonText != null) {
                dialog.setButton(BUTTON_NEUTRAL, P.mNeutralButtonText, P.mNeutralButtonListener);
            }
            // When items or an adapter are set, P.mView is dropped here, whereas AppCompat shows a
            // custom view in its own panel beside the list. AppCompat also leaves the list out
            // when a message is set, but this stub shows both.
            if (P.mItems != null || P.mAdapter != null) {
                ListAdapter adapter = P.mAdapter != null ? P.mAdapter
                        : new ArrayAdapter<>(P.mContext, android.R.layout.select_dialog_item, android.R.id.text1, P.mItems);
                ListView list = new ListView(P.mContext);
                list.setAdapter(adapter);
                final DialogInterface.OnClickListener onClick = P.mOnClickListener;
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (onClick != null) {
                            onClick.onClick(dialog, position);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.listView = list;
                dialog.setView(list);
            } else if (P.mView != null) {
                dialog.setView(P.mView);
            }
            dialog.setCancelable(P.mCancelable);
            dialog.setCanceledOnTouchOutside(P.mCancelable);
            return dialog;
        }
    }
}

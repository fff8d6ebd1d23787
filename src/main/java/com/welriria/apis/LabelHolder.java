/*
 * Holds the label and detail text views of one row.
 */
package com.welriria.apis;

import android.widget.TextView;

public final class LabelHolder {

    public TextView label;

    public TextView detail;
}

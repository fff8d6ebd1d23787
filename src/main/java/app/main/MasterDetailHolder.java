/*
 * Plain holder for one row's title, subtitle and icon views.
 */
package app.main;

import android.widget.ImageView;
import android.widget.TextView;

public final class MasterDetailHolder {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView iconView;
}

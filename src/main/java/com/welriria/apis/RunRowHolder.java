/*
 * Caches one run-detail row's label and checkbox as the row view's tag.
 */
package com.welriria.apis;

import android.widget.CheckBox;
import android.widget.TextView;

public final class RunRowHolder
{
	public CheckBox checkBox;
	public TextView label;
}

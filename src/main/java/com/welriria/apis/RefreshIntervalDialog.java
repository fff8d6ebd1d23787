/*
 * A 24-hour time picker whose hour and minute together express a refresh interval, with the minute
 * wheel forced onto steps of five.
 */
package com.welriria.apis;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public final class RefreshIntervalDialog extends TimePickerDialog {
	public final	String	title;
	public	int	interval;
	/**
	 * Set while the dialog moves the minute itself, because setMinute calls onTimeChanged again
	 * and would otherwise step twice.
	 */
	public	boolean	suppressCallback = false;

	public RefreshIntervalDialog(Context context, RefreshIntervalListener listener, int hour, int minute, CharSequence fmt) {
		super(context, listener, hour, minute, true);
		interval = minute;
		title = String.format("%s Refresh Interval", fmt);
		setCanceledOnTouchOutside(true);
		setTitle(title);
	}
	
	public final @Override void onTimeChanged(TimePicker picker, int hour, int minute) {
		super.onTimeChanged(picker, hour, minute);
		setTitle(title);
		// steps the minutes in fives, wrapping within the hour
		if (!suppressCallback) {
			// A move below the stored value, or the wheel wrapping from 0 to 59, steps down five;
			// e.g. interval 0 gives -5, then 55 after the wrap.
			if (minute < interval || minute == 59) interval -= 5;
			else if (minute > interval) interval += 5;
			if (interval < 0) interval += 60;
			// A total of 0:00 is never kept: a minute that wraps to 0 while the hour is 0 becomes
			// 5.
			if ((interval %= 60) == 0 && hour == 0) interval = 5;
			suppressCallback = true;
			picker.setMinute(interval);
			suppressCallback = false;
		}
	}
}

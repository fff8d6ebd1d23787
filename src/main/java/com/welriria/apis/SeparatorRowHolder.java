package com.welriria.apis;

import android.view.View;
import android.view.ViewGroup;

import app.core.AppManager;
import app.core.WebcamManager;

///
/// A simple cell: in mode 0 a thin horizontal line for use as a separator,
/// otherwise a "More Information…" row.
///
public final class SeparatorRowHolder extends SimpleCellHolder
{
	public final int mode;

	public SeparatorRowHolder(final BaseTableFragment parent, final int mode) {
		super(parent);
		this.mode = mode;
	}

	@Override
	public void bind(final IndexPath index)
	{
		switch (mode) {
		case 0:
			final float height = WebcamManager.getInstance().camsRoot.getFloat("itemSeparator");
			final View v = itemView;
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			// The separator height is in density-independent units; e.g. 1.5 at density 2 gives 3
			// px.
			lp.height = (int)(AppManager.density * height);
			v.setLayoutParams(lp);
			// Separators are not selectable.
			setEnabledState(false);
			break;
		default:
			labelView.setText("More Information…");
			break;
		}
	}
}

/*
 * Draws a list-row divider under visible children. Each divider spans the child's width inside its
 * horizontal padding, starts at the child's bottom plus its bottom margin, and is as tall as the
 * drawable's intrinsic height. A child gets no divider when it is marked no_divider, is a section
 * header or footer, or sits directly above a section header.
 */
package com.welriria.apis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welriria.BULLER.R;

public final class ListRowDividerDecoration extends RecyclerView.ItemDecoration {
public final Drawable divider;

public ListRowDividerDecoration(Context context) {
	divider = context.getDrawable(R.drawable.divider_listrow);
	}

@Override
public final void onDraw(Canvas canvas, RecyclerView parent) {
	final int childCount = parent.getChildCount();
	for(int i=0; i<childCount; i++) {
		View view = parent.getChildAt(i);
		int vid = view.getId();
		// The last visible child has no neighbour, so it compares against 0 and gets a divider
		// unless its own id excludes it.
		int nid = (i < childCount - 1) ? parent.getChildAt(i + 1).getId() : 0;
		if(vid != R.id.no_divider && vid != R.id.sectionHeader && vid != R.id.sectionFooter && nid != R.id.sectionHeader) {
			final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
			final int left = view.getPaddingLeft();
			final int right = view.getWidth() - view.getPaddingRight();
			final int top = view.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(canvas);
			}
		}
	}
}

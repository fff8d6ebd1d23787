package com.welriria.apis;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriria.BULLER.R;

///
/// Adapter that lays out a sectioned table (optional table header, and
/// optional per-section headers and footers) as flat adapter positions.
///
public final class SectionedRowAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter
{
	public final BaseTableFragment owner;

	public Integer[] sectionRowCounts;

	public int totalCount;

	///
	/// The number of rows expected at the head of the table.
	///
	public int leadingRows;

	///
	/// The number of header rows provided per section, generally 1.
	///
	public int sectionHeaderRows;

	///
	/// The number of footer rows provided per section, generally 1.
	///
	public int sectionFooterRows;

	///
	/// Used locally to minimize IndexPath allocations.
	///
	public final IndexPath cursor = new IndexPath();

	@Override
	public int getItemCount() {
		return totalCount;
	}
	@Override
	public long getItemId(final int p_) {
		return (long)p_;
	}

	@Override
	public int getItemViewType(final int p_)
	{
		final IndexPath position = toSectionPosition(p_);
		// Negative rows are marker view types for headers, footers and the table header; only real
		// rows ask the owner for a type.
		return position.row >= 0? owner.viewTypeAt(position) : position.row;
	}

	@Override
	public void onBindViewHolder(final androidx.recyclerview.widget.RecyclerView.ViewHolder h_, final int p_)
	{
		((ItemViewHolder)h_).bind(toSectionPosition(p_));
	}

	@Override
	public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
	{
		// Non-negative types are owner rows, -1 to -50 are owner-defined headers, and -102 to -106
		// are the built-in markers set by toSectionPosition.
		if (viewType >= 0) {
			return owner.holderForType(viewType);
		}
		else if (viewType >= -50) {
			return owner.headerForType(viewType);
		}
		else if (viewType == -102) {
			// header for the sectioned/grouped table, to name each section
			final View v = owner.vInflater.inflate(owner.isGrouped?
			    R.layout.listheader_sectioned_grouped : R.layout.listheader_sectioned,
			    owner.recyclerView, false);
			return new TextRowHolder2(this, (TextView)v, 1);
		}
		else if (viewType == -103) {
			// empty header for the sectioned table
			final View v = owner.vInflater.inflate(R.layout.listheader_empty,
			    owner.recyclerView, false);
			return new TextRowHolder2(this, (TextView)v, 1);
		}
		else if (viewType == -104) {
			// footer for the sectioned/grouped table
			final View v = owner.vInflater.inflate(owner.isGrouped?
			    R.layout.listfooter_sectioned_grouped : R.layout.listfooter_sectioned,
			    owner.recyclerView, false);
			return new TextRowHolder2(this, (TextView)v, 0);
		}
		else if (viewType == -105) {
			// empty footer for the sectioned table
			final View v = owner.vInflater.inflate(R.layout.listheader_empty,
			    owner.recyclerView, false);
			return new TextRowHolder2(this, (TextView)v, 0);
		}
		else if (viewType == -106) {
			return new ListCellHolder(this);
		}
		return null;
	}

	///
	/// Initializes for a given data source.
	///
	public SectionedRowAdapter(final BaseTableFragment host) {
		super();
		this.owner = host;
		// Counts must be computed before notifying, or the item count would be stale.
		rebuildLayout();
		notifyDataSetChanged();
	}

	///
	/// Recomputes the header, footer and row counts from the host controller.
	///
	public void rebuildLayout()
	{
		leadingRows = BaseTableFragment.isTableHeaderEnabled(owner)? 1 : 0;
		sectionHeaderRows = BaseTableFragment.isHeadersEnabled(owner) ? 1 : 0;
		sectionFooterRows = BaseTableFragment.isFootersEnabled(owner) ? 1 : 0;
		totalCount = leadingRows;
		sectionRowCounts = new Integer[owner.numberOfSections()];
		for (int i = 0; i < sectionRowCounts.length; ++i) {
			sectionRowCounts[i] = owner.numberOfRowsInSection(i);
			// Each section contributes header + rows + footer; e.g. a table header with sections
			// of 2 and 3 rows, both headers and footers on, totals 1+4+5 = 10.
			totalCount += (sectionHeaderRows + sectionRowCounts[i] + sectionFooterRows);
		}
	}

	public int flatIndexOf(final IndexPath position)
	{
		// The position starts past the first section's header, so a row index adds directly.
		int adapterPos = leadingRows + sectionHeaderRows; // start after table header

		for (int i = 0; i < sectionRowCounts.length; ++i) {
			final int nrows = sectionRowCounts[i];
			if (i == position.section) {
				if (position.row >= 0) {
					if (nrows > position.row) {
						adapterPos += position.row;
						return adapterPos;
					} // else FALL THROUGH (bad index)
				} else { // has header
					// A negative row means the section header, which sits one slot before the
					// first row; this assumes sectionHeaderRows is 1.
					adapterPos -= 1;
					return adapterPos;
				}
			} else {
				adapterPos += nrows + sectionFooterRows + sectionHeaderRows; // next section
				continue;
			}

			// Reached when a row index is beyond its section's count.
			throw new ArrayIndexOutOfBoundsException(adapterPos);
		}

		throw new ArrayIndexOutOfBoundsException(adapterPos);
	}

	///
	/// Converts an adapter index (i.e., flat index) to a section/row index
	/// that accommodates the table header and any defined sections. Throws
	/// if the index lies beyond the last section.
	///
	public IndexPath toSectionPosition(final int index)
	{
		// The shared cursor is overwritten by every call, so callers must use the result before
		// the next conversion.
		cursor.section = 0;

		// if there is an empty table-header, it has no display item at all
		if (index == 0 && leadingRows > 0) {
			cursor.row = -106;
			return cursor;
		}

		int flatIndex = leadingRows;
		for (; cursor.section < sectionRowCounts.length; ++cursor.section) {
			// If section headers exist, return the first if index is its position
			if (sectionHeaderRows > 0) {
				if (flatIndex == index) {
					final int typeId = owner.headerTypeForSection(cursor.section);
					if (typeId == -101) {
						final String title = owner.titleForHeaderInSection(cursor.section);
						// If no header title is defined, return the empty-header marker
						if (title == null || (cursor.section == 0 && !owner.showFirstHeader && title.length() == 0)) {
							cursor.row = -103;
						} else {
							cursor.row = -102;
						}
					} else {
						cursor.row = typeId;
					}
					return cursor;
				}
				flatIndex += sectionHeaderRows;
			}

			// If the index is in the current section, return the requested row
			if(sectionRowCounts[cursor.section] + flatIndex > index) {
				cursor.row = index - flatIndex;
				return cursor;
			}

			// otherwise advance to the next section
			flatIndex += sectionRowCounts[cursor.section];

			if (sectionFooterRows > 0) {
				if (flatIndex == index) {
					final String title = owner.titleForFooterInSection(cursor.section);
					// A null footer title gives the empty footer; an empty string still uses the
					// titled layout.
					cursor.row = (title == null? -105 : -104);
					return cursor;
				}

				flatIndex += sectionFooterRows;
			}
		}

		throw new ArrayIndexOutOfBoundsException(flatIndex);
	}
}

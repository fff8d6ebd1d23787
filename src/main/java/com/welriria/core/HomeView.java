/*
 * Lays out children in stacked sections described by JSON: each section has an optional header
 * view, then one row of cells whose widths come from widthMultiple units. setViews must run first
 * to store the sections, insets and spacings. Children must be added in the order the measure and
 * layout passes walk them: for each section, its header if present, then one child per cell. Sizes
 * are worked out in dp and converted to pixels with density.
 */
package com.welriria.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import json.DoubleValue;
import json.JsonArray;
import json.JsonObject;

import com.welriria.cells.HomeCell;
import com.welriria.cells.ScrollingCell;

import java.util.HashMap;

import app.core.AppManager;

/*
 * an extension of ViewGroup that lays out home cells in sections
 */
public class HomeView extends ViewGroup
{	
	/**
	 * Multiplies every cell height in onMeasure; setViews resets it to 1.
	 */
	public float scale;
	
	public final float density = AppManager.density;
	public JsonArray sectionList;
	public float itemSpacing, defaultLineSpacing;
	/**
	 * Order is top, left, bottom, right, as the setMargins call in setViews shows.
	 */
	public float[] insets;
	/**
	 * Title height in dp, measured once from the first ScrollingCell and then reused.
	 */
	public float titleHeight;
	/**
	 * snapshot of the drawing cache, taken by HomeViewController before each draw for debugging
	 */
	public android.graphics.Bitmap debugBitmap;

	public HomeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/*
	 * sets the sections of this view and applies the insets as margins
	 */
	public void setViews(JsonObject dictionary)
	{
		scale = 1;
		sectionList = (JsonArray)dictionary.get("sections");
		
		//parse the four inset values
		String insetStr = dictionary.getString("insets");
		// Splits on runs of anything but digits and dots, and the loop skips the first token; for
		// example, "{10, 5, 10, 5}" gives "", "10", "5", "10", "5". Minus signs count as
		// separators.
		String[] insetVals = insetStr.split("[^.0-9]+");
		
		float[] values = new float[4];

		for (int i = 0; i < 4; i++)
			values[i] = Float.parseFloat(insetVals[i + 1]);
		insets = values;
		
		// Default spacing is the top plus bottom inset, for example 10 + 10 = 20 dp, unless
		// itemSeparation is given.
		itemSpacing = insets[0] + insets[2];
		
		if (dictionary.map.containsKey("itemSeparation"))
			itemSpacing = dictionary.getFloat("itemSeparation");
		
		defaultLineSpacing = itemSpacing;

		// The cast requires FrameLayout params, so the view must already sit in a FrameLayout when
		// this is called.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.getLayoutParams();
		params.setMargins((int)(insets[1] * density), (int)(insets[0] * density), (int)(insets[3] * density), (int)(insets[2] * density));
		this.setLayoutParams(params);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float heightDips;
		float width = MeasureSpec.getSize(widthMeasureSpec) / density;
		float height = MeasureSpec.getSize(heightMeasureSpec) / density;
		
		// Content height is only worked out when the height is unspecified; otherwise the given
		// height is used.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
		{
			float totalHeight = 0;
			int childIndex = 0;
			//iterate through sections
			for (Object sectionObject : sectionList.items)
			{
				JsonObject section = (JsonObject)sectionObject;
				float relHeight = section.getFloat("relHeight");
				float itemRelHeight;
				float lineSpacing = defaultLineSpacing;
				float itemSpacing = this.itemSpacing;
				float maxHeight;

				HashMap<String, Object> sectionDict = section.map;

				maxHeight = section.getFloat("maxHeight");
				if (sectionDict.containsKey("lineSpacing"))
					lineSpacing = section.getFloat("lineSpacing");

				if (sectionDict.containsKey("itemSpacing"))
					itemSpacing = section.getFloat("itemSpacing");

				// The header is measured at full width with the incoming height spec. Sections
				// without a header are separated by lineSpacing, but none is added before the
				// first one.
				if (section.get("header") != null)
				{
					View view = getChildAt(childIndex++); //view for header
					int spec = MeasureSpec.makeMeasureSpec((int)(width * density), MeasureSpec.EXACTLY);
					view.measure(spec, heightMeasureSpec);
					//add height of header
					totalHeight += view.getMeasuredHeight() / density;
				}
				else if (totalHeight > 0)
					totalHeight += lineSpacing;

				//iterate through cells for this section
				JsonArray cellArray = (JsonArray)section.get("cells");
				// For example, cells with widthMultiple 2, none and none give 4 units.
				int units = 0;
				
				//get number of colums
				for (Object cellObject : cellArray.items)
				{
					DoubleValue value = (DoubleValue)((JsonObject)cellObject).get(HomeCell.kHomeCellWidthMultiple);
					if (value != null)
						units += (int)value.longValue;
					else
						units++;
				}
				
				// For example, a width of 360 dp, 8 dp spacing and 4 units give 336 dp available,
				// so each unit is 84 dp.
				float availableWidth = width - (units - 1) * itemSpacing;
				//unit width is the width of a single column, calculated by dividing the available width by the number of columns
				float unitWidth = availableWidth / units;

				// An explicit cellHeight in dp wins; otherwise relHeight scales the unit width, so
				// relHeight 1 gives 84 dp. A positive maxHeight caps the result.
				DoubleValue cellHeightValue = (DoubleValue)section.get("cellHeight");
				if (cellHeightValue != null)
					itemRelHeight = (float)cellHeightValue.value;
				else
					itemRelHeight = relHeight * unitWidth;
				
				float cellHeight = itemRelHeight;
				if ((maxHeight > 0) && (maxHeight < itemRelHeight))
					cellHeight = maxHeight;
	
				cellHeight *= scale;

				//iterate through cells for this section
				for (Object cellObject : cellArray.items)
				{
					JsonObject dictionary = (JsonObject)cellObject;
					View view = getChildAt(childIndex++);
	
					float cellWidth = unitWidth;
					DoubleValue value = (DoubleValue)dictionary.get(HomeCell.kHomeCellWidthMultiple);
					if (value != null)
					{
						int multiple = (int)value.longValue;
						// A multiple spans the gaps it covers: 2 units give 84 × 2 + 8 = 176 dp.
						cellWidth = unitWidth * multiple + (multiple - 1) * itemSpacing;
					}
					
					if (view instanceof ScrollingCell)
					{
						ScrollingCell cell = (ScrollingCell)view;
	
						int buttonUnits = 0;
						JsonArray array = (JsonArray)dictionary.get("buttons");
						int buttonCount = array.items.size();
	
						for (Object object : array.items)
						{
							value = (DoubleValue)((JsonObject)object).get(HomeCell.kHomeCellWidthMultiple);
							if (value != null)
								buttonUnits += (int)value.longValue;
							else
								buttonUnits++;
						}

						if (titleHeight == 0)
						{
							TextView title = cell.title;
							int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED );
							title.measure(spec, spec);
							titleHeight = title.getMeasuredHeight() / density;
						}
	
						float buttonHeight = 0;
						
						// Each of title and lowerTitle takes one title height out of the space
						// left for buttons.
						if (dictionary.getString(HomeCell.kHomeCellTitle) != null)
							buttonHeight += titleHeight;
						if (dictionary.getString("lowerTitle") != null)
							buttonHeight += titleHeight;
	
						cell.configureSeparator(itemSpacing);
	
						float buttonWidth = 0;

						// scrollVertical makes buttons as wide as the cell, and fitWidth splits
						// the width over button units. Otherwise the width is 0 and the content
						// view keeps its previous buttonWidth.
						if (dictionary.getBoolean("scrollVertical"))
							buttonWidth = cellWidth;
						else if (dictionary.getBoolean("fitWidth"))
							buttonWidth = (cellWidth - (buttonUnits - 1) * itemSpacing) / buttonUnits;

						if (buttonWidth != 0)
							cell.contentView.buttonWidth = buttonWidth * density;

						float buttonRelHeight = cellHeight - buttonHeight;
						// For example, an 84 dp cell with one 20 dp title leaves 64 dp; with
						// fitHeight, 3 buttons and 8 dp spacing, each button gets (64 − 16) / 3 =
						// 16 dp.
						if (dictionary.getBoolean("fitHeight"))
							buttonRelHeight = (buttonRelHeight - (buttonCount - 1) * itemSpacing) / buttonCount;

						cell.contentView.buttonHeight = density * buttonRelHeight;

						float buttonRelWidth = dictionary.getFloat("buttonRelWidth");

						cell.contentView.buttonRelWidth = buttonRelWidth;
					}
	
					// Every cell in a section is measured to exactly the same height.
					int spec1 = MeasureSpec.makeMeasureSpec((int)(cellWidth * density), MeasureSpec.EXACTLY);
					int spec2 = MeasureSpec.makeMeasureSpec((int)(cellHeight * density), MeasureSpec.EXACTLY);
					view.measure(spec1, spec2);
				}

				// The height is truncated to whole pixels before converting back, so the total
				// matches the measured pixel heights that onLayout adds.
				totalHeight += ((int)(cellHeight * density)) / density;
			}
			// Only the bottom inset is added to the content height.
			heightDips =  totalHeight + insets[2];
		}
		else
			heightDips = height;

		int height2 = (int)(heightDips * density);
		setMeasuredDimension((int)(width * density), height2);

	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Running vertical position in dp.
		float offset = 0;
		int childIndex = 0;
		//process sections
		for (Object sectionObject : sectionList.items)
		{
			JsonObject section = (JsonObject)sectionObject;
			float lineSpacing = defaultLineSpacing;
			HashMap<String, Object> sectionDict = section.map;

			if (sectionDict.containsKey("lineSpacing"))
				lineSpacing = section.getFloat("lineSpacing");
			
			float itemSpacing = this.itemSpacing;

			if (sectionDict.containsKey("itemSpacing"))
				itemSpacing = section.getFloat("itemSpacing");

			// The header sits at x = 0 using its measured size.
			if (section.get("header") != null)
			{
				View view = getChildAt(childIndex++);
					
				int childLeft = 0;
				int childTop = (int)(offset * density);
				int childRight = childLeft + view.getMeasuredWidth();
				int childBottom = childTop + view.getMeasuredHeight();
				view.layout(childLeft, childTop, childRight, childBottom);

				offset += view.getMeasuredHeight() / density;
			}
			else if (offset > 0)
				offset += lineSpacing;
			
			JsonArray cellArray = (JsonArray)section.get("cells");
			int count = cellArray.items.size();
			float horizontalOffset = 0, maxHeight = 0;

			//process cells for this section
			for (int i = 0; i < count; i++)
			{
				View view = getChildAt(childIndex++);
					
				int childLeft = (int)(horizontalOffset * density);
				int childTop = (int)(offset * density);
				int childRight = childLeft + view.getMeasuredWidth();
				int childBottom = childTop + view.getMeasuredHeight();
				view.layout(childLeft, childTop, childRight, childBottom);
				
				// The next cell starts after this one's width plus the section's item spacing.
				horizontalOffset += view.getMeasuredWidth() / density + itemSpacing;
				maxHeight = view.getMeasuredHeight();
			}
			// The row advances by the measured height of the last cell laid out; onMeasure gives
			// every cell in a section the same height.
			offset += maxHeight / density;
		}
	}
}

/*
 * Base view for a home-screen tile that is configured from a JSON dictionary. The constructor
 * inflates the given layout into the cell and looks up the standard child views, then applies
 * rounding, background and tint colours from the dictionary, falling back to static defaults.
 * setImage, setTitle and formatTitle read further keys to fill in the icon and the title. The
 * static colours, typefaces, fragmentLookup and default background id are shared by all cells and
 * are read when a cell is built or formatted, so later changes only reach cells built or formatted
 * afterwards.
 */
package com.welriria.cells;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import json.JsonObject;

import com.welriria.BULLER.R;

import java.util.Date;

import app.main.MainActivity;
import app.core.AppManager;
import app.core.DateUtils;
import app.core.EventRepository;

public abstract class HomeCell extends RelativeLayout
{
	/**
	 * Dictionary keys read by cells; note that kHomeCellTitleSize maps to the key "smallSize",
	 * whose value formatTitle uses as a fixed text size.
	 */
	public static final String kHomeCellType = "cellType";
	public static final String kHomeCellTitle = "title";
	public static final String kHomeCellShortName = "shortName";
	public static final String kHomeCellImage = "image";
	public static final String kHomeCellExtraImage = "extraImage";
	public static final String kHomeCellSubtitle = "subtitle";
	public static final String kHomeCellSubtitle2 = "subtitle2";
	public static final String kHomeCellBottomTitle = "bottomTitle";
	public static final String kHomeCellBackgroundImage = "cellBackgroundImage";
	public static final String kHomeCellBackgroundColor = "cellBackgroundColor";
	public static final String kHomeCellTitleBackgroundImage = "titleBackgroundImage";
	public static final String kHomeCellTitleBackgroundColor = "titleBackgroundColor";
	public static final String kHomeCellTintColor = "cellTintColor";
	public static final String kHomeCellTextTintColor = "cellTextTintColor";
	public static final String kHomeCellKeepIconColor = "keepIconColor";
	public static final String kHomeCellDetailText = "detailText"; 
	public static final String kHomeCellTitleLeft = "titleLeft";
	public static final String kHomeCellTitleSize = "smallSize";
	public static final String kHomeCellBoldTitle = "boldTitle";
	public static final String kHomeCellWidthMultiple = "widthMultiple";
	public static final String kHomeCellImageModeFit = "imageModeFit";
	public static final String kHomeCellHideTitle = "hideTitle";
	public static final String kHomeCellOverlayTitle = "overlayTitle";
	public static final String kHomeCellBackgroundRounded = "cellBackgroundRounded";
	public static final String kHomeCellTextLines = "textLines";
	
	public static final String kHomeAction = "action";
	/**
	 * Used by formatTitle to find an explain page whose "fragmentTitle" becomes the title text
	 * when the dictionary has no text of its own.
	 */
	public static MainActivity fragmentLookup;
	/**
	 * Each cell gets its own receiver, whose onReceive calls this cell's update.
	 */
	protected BroadcastReceiver receiver = new EventReceiver();
	protected IntentFilter filter;
	public JsonObject dictionary;

	public TextView title, bottomTitle;
	public ImageView imageView, backgroundImageView;
	public Button button;
	public int tintColor, textTintColor;
	/**
	 * Zero means no default drawable, so the constructor falls back to tileColor; it is set by
	 * setDefaultBackground.
	 */
	private static int defaultBackgroundID;
	public static int tileColor;
	public static int valueColor;
	public static int foregroundColor; //colour of text and icons
	public static Typeface standardFace, titleFace, overlayFace;

	/**
	 * No-op hooks that subclasses override.
	 */
	public void init(Context context) {}
	public void resume() {}
	public void update(Intent intent) {}
	public void unregister(){}

	/*
	 * broadcast receiver receives all broadcast events
	 */
	public class EventReceiver extends BroadcastReceiver { 
		@Override
		public void onReceive(Context c, Intent intent) { 
			// Every delivered intent is forwarded whatever its action, so the filter it is
			// registered with decides which broadcasts arrive.
			update(intent);
		}
	}
	/**
	 * Builds a cell with no inflated layout, dictionary or child views.
	 */
	public HomeCell(Context context)
	{
		super(context, null, 0);
	}
	public HomeCell(Context context, int layoutId, JsonObject dictionary)
	{
		super(context, null, 0);
		// Inflating with this cell as root lets the findViewById calls below see the layout's
		// children.
		LayoutInflater.from(context).inflate(layoutId, this);
		// Only builds the filter for the ".appToForeground" action; nothing is registered here.
		filter = new IntentFilter(".appToForeground");
		
		this.dictionary = dictionary;

		// Any of these can be null when the layout lacks that id; formatTitle treats a null
		// backgroundImageView as meaning the layout has no background image view.
		title = findViewById(R.id.title);
		bottomTitle = findViewById(R.id.bottomTitle);

		imageView = findViewById(R.id.cellImage);
		backgroundImageView = findViewById(R.id.cellBackgroundImage);
		button = findViewById(R.id.cellButton);

		// A positive radius clips the cell to a rounded outline; zero or less leaves it square.
		float rounded = dictionary.getFloat(kHomeCellBackgroundRounded);
		if(rounded > 0)
		{
			this.setOutlineProvider(new RoundOutlineProvider(this, rounded));
			this.setClipToOutline(true);
		}
			
		// Precedence is an explicit cellBackgroundColor, then, only for layouts without a
		// background image view, a named background image, the default drawable, and finally
		// tileColor.
		if (dictionary.get(HomeCell.kHomeCellBackgroundColor) != null)
			this.setBackgroundColor(DateUtils.parseColor(dictionary.getString(kHomeCellBackgroundColor)));
		else if (backgroundImageView == null)
		{
			if (dictionary.map.containsKey(kHomeCellBackgroundImage))
				this.setBackground(AppManager.getDrawableNamed(dictionary.getString(kHomeCellBackgroundImage)));
			else if (defaultBackgroundID > 0)
				this.setBackground(AppManager.instance.getDrawable(defaultBackgroundID));
			else
				this.setBackgroundColor(tileColor);
		}
		
		// Tint falls back to foregroundColor, and text tint to tint; for example, a dictionary
		// with only cellTintColor colours icons and text alike.
		if (dictionary.get(HomeCell.kHomeCellTintColor) != null)
			tintColor = DateUtils.parseColor(dictionary.getString(HomeCell.kHomeCellTintColor));
		else
			tintColor = foregroundColor;

		if (dictionary.get(HomeCell.kHomeCellTextTintColor) != null)
			textTintColor = DateUtils.parseColor(dictionary.getString(HomeCell.kHomeCellTextTintColor));
		else
			textTintColor = tintColor;
		
		// Runs after textTintColor is settled, recolouring every TextView nested under the
		// homeCell container.
		setTextTint((ViewGroup)findViewById(R.id.homeCell));
	}
	
	/*
	 * set ImageView
	 */
	public void setImage()
	{
		// Does nothing when the layout has no image view or the dictionary has no image name.
		if (imageView != null)
		{
			String name = dictionary.getString(HomeCell.kHomeCellImage);
			if (name != null)
			{
				// The special name "dateImage" becomes "event" plus today's date in
				// EventRepository's dayFormat plus "_w", so the drawable changes with the day.
				if (name.equals("dateImage"))
				{
					//get today's event
					String day = EventRepository.getInstance().dayFormat.format(new Date());
					name = "event" + day + "_w";
				}

				// keepIconColor keeps the drawable's own colours; otherwise the icon is tinted
				// with tintColor.
				if (dictionary.getBoolean(HomeCell.kHomeCellKeepIconColor))
					imageView.setImageDrawable(AppManager.getDrawableNamed(name));
				else				
					imageView.setImageDrawable(AppManager.getTintedDrawableNamed(tintColor, name));
			}
		}
	}
	public void setBackgroundImage(String imageName)
	{
		// Requires a layout containing the cellBackgroundImage view.
		backgroundImageView.setImageDrawable(AppManager.getDrawableNamed(imageName));
	}
	public TextView setTitle()
	{
		TextView use_title = title;
		// The bottomTitle flag moves the text to the bottom title view; the chosen view is
		// returned so callers can adjust it further.
		if (dictionary.getBoolean(kHomeCellBottomTitle))
			use_title = bottomTitle;
		
		formatTitle(use_title, kHomeCellShortName);
		return use_title;
	}
	public void formatTitle(TextView title, String textName)
	{
		// A hidden title gets no other formatting and no text.
		if (dictionary.getBoolean(kHomeCellHideTitle))
		{
			title.setVisibility(GONE);
			return;
		}
		else if (backgroundImageView != null)
		{
			String color;
			if ((color = dictionary.getString(HomeCell.kHomeCellTitleBackgroundColor)) != null)
				title.setBackgroundColor(DateUtils.parseColor(color));
			else
				title.setShadowLayer(title.getTextSize()/2, 0.0f,  0.0f, DateUtils.shadowColorFor(textTintColor));
		}

		title.setGravity(dictionary.getBoolean(kHomeCellTitleLeft) ? Gravity.CENTER_VERTICAL|Gravity.LEFT : Gravity.CENTER);
		
		if (titleFace != null)
			title.setTypeface(titleFace);
	
		// Auto-sizing is switched off first so the fixed size is not overridden;
		// setTextSize(float) takes scaled pixels.
		if (dictionary.map.containsKey(kHomeCellTitleSize))
		{
			//fixed text size, autosizing off
			float min = dictionary.getFloat(kHomeCellTitleSize);
			title.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
			title.setTextSize(min);
		}
		// setTypeface with a null face and BOLD style replaces any titleFace set above with the
		// default bold typeface.
		if(dictionary.getBoolean(kHomeCellBoldTitle))
		    title.setTypeface(null, Typeface.BOLD);

		// Without text under textName, the title comes from the explain page, and is null when no
		// page is found.
		if (dictionary.get(textName) != null)
			title.setText(dictionary.getString(textName));
		else
		{
			//use explain page title
			JsonObject fragmentPage = fragmentLookup.findExplainPage(dictionary);
			title.setText(fragmentPage == null ? null : fragmentPage.getString("fragmentTitle"));
		}
		// textLines of zero or less means unlimited lines, and a missing key means a single line.
		if(dictionary.map.containsKey(kHomeCellTextLines))
		{
			int lines = dictionary.getInt(kHomeCellTextLines);
			title.setMaxLines(lines <= 0 ? Integer.MAX_VALUE : lines);
		}
		else
			title.setMaxLines(1);
		// Visibility is restored here because the view may have been set to GONE by an earlier
		// hideTitle call.
		title.setVisibility(VISIBLE);
	}

	/*
	 * iterates all text views in container and sets the color to text tint color
	 */
	public void setTextTint(ViewGroup parent)
	{
		// Walks children depth first, so TextViews at any nesting level are coloured.
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View v = parent.getChildAt(i);
			if (v instanceof TextView)
				((TextView)v).setTextColor(textTintColor);
			else if (v instanceof ViewGroup)
				setTextTint((ViewGroup)v);
		}
	}
	/*
	 * selects the default cell background drawable, preferring the summer variant when enabled
	 */
	public static void setDefaultBackground()
	{
		// Tries "homecell_summer" in summer; when the id is still 0, it falls back to "homecell".
		if (AppManager.session.summer)
			defaultBackgroundID = AppManager.getDrawableId("homecell_summer");
		if (defaultBackgroundID == 0)
			defaultBackgroundID = AppManager.getDrawableId("homecell");
	}
}

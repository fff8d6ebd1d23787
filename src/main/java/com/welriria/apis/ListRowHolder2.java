/*
 * Binds one recycler row for three list screens, chosen by which constructor built the holder:
 * contacts (kind 0), parking lots (kind 1) and trails (kind 2, the default branch). Each
 * constructor inflates its own layout and puts different view types into the same shared fields,
 * so every cast in bind relies on kind matching the constructor that ran. bind fetches the row's
 * JsonObject from the owning controller for the IndexPath and writes text, images and visibility
 * into those fields. The parking branch draws its fill level through setPieProgress.
 */
package com.welriria.apis;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.AppManager;
import app.core.ContactsManager;
import app.core.DateUtils;
import app.core.IsoDates;
import app.core.TrailStatusManager;
import json.JsonObject;
import json.DoubleValue;

import com.welriria.BULLER.R;

import java.util.Date;

public final class ListRowHolder2 extends ItemViewHolder {

  /**
   * Generic slots whose concrete type depends on kind. For contacts, stackView and pieView are the
   * second and third button rows. For parking, pieView is a ProgressBar and iconView a status
   * TextView. For trails, all of them are ImageViews.
   */
  public final View iconView, pieView, actionButton;
  /**
   * Declared as Object because for contacts it holds a Button[6] array of contact buttons, while
   * the other kinds store a single TextView or ImageView here.
   */
  public final Object accessoryView;
  public final TextView subtitleView, titleView;
  public final View stackView;
  /**
   * Selects the bind branch: 0 for contact, 1 for parking, anything else for trail. It is fixed by
   * the constructor.
   */
  public final int kind;
  public final BaseTableFragment owner;

  // contact rich holder
  public ListRowHolder2(ContactViewController aowner) {
    // The row layout is inflated with the recycler view as parent but not attached, so the
    // parent's layout params apply without adding the view twice.
    super(aowner, aowner.vInflater.inflate(R.layout.listrow_contact_rich, aowner.recyclerView, false));
    kind = 0;
    owner = aowner;
    accessoryView = new Button[6];
    iconView = itemView.findViewById(R.id.image);
    titleView = (TextView)itemView.findViewById(R.id.title);
    subtitleView = (TextView)itemView.findViewById(R.id.hours);
    ConstraintLayout gStack1 = (ConstraintLayout)itemView.findViewById(R.id.firststack);
    stackView = (ConstraintLayout)itemView.findViewById(R.id.secondstack);
    pieView = (ConstraintLayout)itemView.findViewById(R.id.thirdstack);
    actionButton = itemView.findViewById(R.id.cellImageAccessory);
    // The accessory image and all six contact buttons send clicks to this holder. bind later tags
    // each button with its contact key, or "100" for the Details button.
    actionButton.setOnClickListener(this);
    ((Button[])accessoryView)[0] = (Button)itemView.findViewById(R.id.b0);
    ((Button[])accessoryView)[1] = (Button)itemView.findViewById(R.id.b1);
    ((Button[])accessoryView)[2] = (Button)itemView.findViewById(R.id.b2);
    ((Button[])accessoryView)[3] = (Button)itemView.findViewById(R.id.b3);
    ((Button[])accessoryView)[4] = (Button)itemView.findViewById(R.id.b4);
    ((Button[])accessoryView)[5] = (Button)itemView.findViewById(R.id.b5);
    for (int i=0; i<6; i++)
      ((Button[])accessoryView)[i].setOnClickListener(this);
    // Contact rows start with setEnabledState(false), and the contact branch of bind never changes
    // it.
    setEnabledState(false);
    // Owners that prefer opaque cells replace the row background with an opaque one; otherwise the
    // layout's own background stays.
    if (aowner.prefersOpaqueCells)
      itemView.setBackgroundResource(R.drawable.background_listitem_opaque);
  }

  /**
   * Works only for parking rows. There pieView is a ProgressBar whose progress drawable is a
   * LayerDrawable with pieBackground and pieContent GradientDrawable layers. For any other kind
   * the casts fail.
   */
  public void setPieProgress(int percent) {
    ProgressBar pb = (ProgressBar)pieView;
    LayerDrawable progressDrawable = (LayerDrawable)pb.getProgressDrawable();
    GradientDrawable bgDrawable = (GradientDrawable)progressDrawable.findDrawableByLayerId(R.id.pieBackground);
    GradientDrawable fgDrawable = (GradientDrawable)progressDrawable.findDrawableByLayerId(R.id.pieContent);
    // The colour is green below 60, orange from 60 to 79 and red from 80 up; for example, 75 gives
    // 0xffff9300. The same colour fills the slice and draws a 10-pixel ring around the background.
    int color = percent < 60? 0xff00ff00 : percent < 80? 0xffff9300 : 0xffff0000;
    fgDrawable.setColor(color);
    bgDrawable.setStroke(10, color);
    pb.setProgress(percent);
  }

  // parking holder
  public ListRowHolder2(ParkingViewController owner) {
    super(owner, owner.vInflater.inflate(R.layout.listrow_parking, owner.recyclerView, false));
    kind = 1;
    this.owner = owner;
    titleView = (TextView)itemView.findViewById(R.id.title);
    subtitleView = (TextView)itemView.findViewById(R.id.capacity);
    pieView = (ProgressBar)itemView.findViewById(R.id.pie);
    iconView = (TextView)itemView.findViewById(R.id.status);
    accessoryView = (TextView)itemView.findViewById(R.id.update);
    actionButton = (Button)itemView.findViewById(R.id.directions);
    stackView = (TextView)itemView.findViewById(R.id.note);
    actionButton.setOnClickListener(this);
    setEnabledState(false);
  }

  @Override
  public final void bind(IndexPath ndPath) {
    switch (kind) {
      case 0: {
        // In the contact branch, up to six buttons are filled in contact-key order, and then the
        // count decides which button rows are visible.
        Button[] buttons = (Button[])accessoryView;
        JsonObject details = ContactViewController.getDictionaryForSectionRow((ContactViewController)owner, ndPath);
        String name = DateUtils.formatName(details.getString("name"));
        titleView.setText(name);
        String hours = ContactsManager.getInstance().hoursText(details, new Date());
        if (hours != null) {
          subtitleView.setText(hours);
          subtitleView.setVisibility(View.VISIBLE);
        }
        else
          subtitleView.setVisibility(View.GONE);
        subtitleView.setText(ContactsManager.getInstance().hoursText(details, new Date()));
        ((ImageView)iconView).setImageBitmap(ContactsManager.getInstance().loadContactImage(details.getString("imageUrl"), 0, new IndexPath(ndPath)));
        int shown = 0;
        int keyIndex = 0;
        // contactKeys, contactLabels and contactIcons are parallel arrays. keyIndex advances for
        // every key, present or not, so each label and icon stays aligned with its key even when
        // earlier keys are skipped. Only keys present in the details map take a button, and the
        // loop stops once six are filled.
        for (String key : ContactsManager.contactKeys) {
          if (shown >= 6)
            break;
          if (details.map.containsKey(key)) {
            // For the "number" key the button shows the stored number itself; every other key
            // shows its fixed label.
            String label = key.equals("number")? details.getString(key) : ContactsManager.contactLabels[keyIndex];
            int iconId = ContactsManager.contactIcons[keyIndex];
            Drawable icon = AppManager.instance.getDrawable(iconId);
            float width = icon.getIntrinsicWidth();
            float height = icon.getIntrinsicHeight();
            // fit the icon into a 28x28 box, keeping its aspect ratio
            float scaleX = 28.0f / width;
            float scaleY = 28.0f / height;
            float scaledWidth;
            float scaledHeight;
            // The smaller scale is used so both sides fit. For example, a 56x28 icon gives scaleX
            // 0.5 and scaleY 1, so it shrinks to 28x14, which is then multiplied by density for
            // the pixel bounds.
            if (scaleY < scaleX) {
              scaledWidth = width * scaleY;
              scaledHeight = height * scaleY;
            }
            else {
              scaledWidth = width * scaleX;
              scaledHeight = height * scaleX;
            }
            float density = AppManager.density;
            // Bounds must be set by hand because setCompoundDrawables draws each drawable at its
            // preset bounds, not its intrinsic size.
            icon.setBounds(0, 0, (int)(scaledWidth * density), (int)(scaledHeight * density));
            buttons[shown].setCompoundDrawables(icon, null, null, null);
            buttons[shown].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            buttons[shown].setText(label);
            buttons[shown].setTag(key);
            buttons[shown].setVisibility(View.VISIBLE);
            shown++;
          }
          keyIndex++;
        }
        // An odd count leaves the next button's pair half empty, so that button becomes a
        // right-aligned "Details" entry with a carat, tagged "100". The row visibility then
        // follows the count. The second stack shows only above 2 buttons, the third only above 4,
        // and the accessory button only for an even count. With 3 keys, b3 becomes Details, the
        // second stack shows, and both the third stack and the accessory button hide.
        if (shown < 6 && (shown & 1) > 0) {
          Drawable carat = AppManager.getDrawableNamed("carat");
          int caratSize = (int)(AppManager.density * 12.0f);
          carat.setBounds(0, 0, caratSize, caratSize);
          buttons[shown].setText("Details");
          buttons[shown].setTag("100");
          buttons[shown].setCompoundDrawables(null, null, carat, null);
          buttons[shown].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        ((ConstraintLayout)pieView).setVisibility(shown <= 4? View.GONE : View.VISIBLE);
        ((ConstraintLayout)stackView).setVisibility(shown <= 2? View.GONE : View.VISIBLE);
        ((Button)actionButton).setVisibility((shown & 1) <= 0? View.VISIBLE : View.GONE);
        return;
      }
      case 1: {
        // In the parking branch, the row comes from the parking controller's data for this
        // IndexPath.
        JsonObject details = ((ParkingViewController)owner).dictionaryForSectionRow(ndPath);
        String name = details.getString("name");
        titleView.setText(name);
        float longitude = details.getFloat("longitude");
        float latitude = details.getFloat("latitude");
        Button b = (Button)actionButton;
        // The row number is stored on the directions button as its tag.
        b.setTag(Integer.valueOf(ndPath.row));
        // When either coordinate is 0 the button is hidden with INVISIBLE rather than GONE, so it
        // keeps its space in the layout.
        b.setVisibility(longitude != 0 && latitude != 0? View.VISIBLE : View.INVISIBLE);
        int percentage;
        if (details.getBoolean("isOpen")) {
          // A lot reporting as a percentage uses percentageFull directly. Otherwise the count is
          // converted with integer division; for example, 45 of 120 spots gives 4500/120 = 37. A
          // capacity of 0 yields 0 instead of dividing by zero.
          if (details.getBoolean("isPercentage"))
            percentage = details.getInt("percentageFull");
          else if (details.getInt("capacity") > 0)
            percentage = (details.getInt("spotsFilled") * 100) / details.getInt("capacity");
          else
            percentage = 0;
          ((TextView)iconView).setText(String.format("%d%% Full", percentage));
          setPieProgress(percentage);
          String updated = details.getString("updatedAt");
          Date dUpdate = IsoDates.fromString(updated);
          Date dToday = new Date();
          // The update time is shown only when it falls on today; older updates clear the label.
          if (DateUtils.isSameDay(dToday, dUpdate))
            ((TextView)accessoryView).setText("at " +  DateUtils.formatTime(dUpdate));
          else
            ((TextView) accessoryView).setText(null);
        }
        else {
          ((TextView)iconView).setText("Closed");
          ((TextView)accessoryView).setText(null);
          // A closed lot shows a full pie, which at 100 is drawn red.
          setPieProgress(100);
        }
        int capacity = details.getInt("capacity");
        String text;
        // Without a positive capacity the capacity line is cleared.
        if (capacity > 0)
          text = String.format("Capacity %d spaces", capacity);
        else
          text = null;
        subtitleView.setText(text);
        String note = details.getString("description");
        // The note view is collapsed when the description is missing or empty.
        if (note != null && note.length()>0) {
          ((TextView)stackView).setVisibility(View.VISIBLE);
          ((TextView)stackView).setText(note);
        }
        else ((TextView)stackView).setVisibility(View.GONE);
        return;
      }
      default: {
        // In the trail branch, a local variable shadows the field to get a typed
        // TrailViewController owner.
        TrailViewController owner = (TrailViewController) this.owner;
        JsonObject details = owner.dictionaryForSectionRow(ndPath);
        // A named "image" takes precedence over a "level" icon. With neither, the drawable is
        // cleared, which then hides the icon view.
        if (details.map.containsKey("image"))
          ((ImageView)iconView).setImageDrawable(AppManager.getDrawableNamed(details.getString("image")));
        else if (details.map.containsKey("level")) {
          // level is used directly as an index into levelImage.
          int level = details.getInt("level");
          ((ImageView)iconView).setImageBitmap(TrailViewController.levelImage[level]);
        }
        else
          ((ImageView)iconView).setImageDrawable(null);

        ((ImageView)iconView).setVisibility(((ImageView)iconView).getDrawable() != null? View.VISIBLE : View.GONE);
        DoubleValue status = (DoubleValue)details.getValue("runStatus");
        // A missing runStatus becomes -1, and statusImage is indexed at statusId + 1. So no status
        // uses index 0, status 0 uses index 1, and so on.
        int statusId = status != null? (int)status.value : -1;
        ((ImageView)accessoryView).setImageBitmap(TrailViewController.statusImage[statusId + 1]);
        DoubleValue groomedValue = (DoubleValue)details.getValue("groomed");
        ((ImageView)stackView).setVisibility(View.GONE);
        // The groomed icon is hidden first, so a recycled row never keeps the previous trail's
        // icon. It reappears only when the status is missing or at least 1 and groomed is
        // positive; a value of 2 selects groomedImage1.
        if (status == null || statusId >= 1)
          if ( groomedValue != null) {
            int groomed = (int)groomedValue.value;

            if (groomed > 0) {
              ((ImageView) stackView).setImageBitmap(groomed == 2 ? TrailViewController.groomedImage1 : TrailViewController.groomedImage);
              ((ImageView) stackView).setVisibility(View.VISIBLE);
            }
          }
        if (details.getBoolean("snowmaking")) {
          ((ImageView)pieView).setVisibility(View.VISIBLE);
          ((ImageView)pieView).setImageBitmap(TrailViewController.snowImage);
        }
        else
          ((ImageView)pieView).setVisibility(View.GONE);
        if (details.getBoolean("nightSkiing")) {
          ((ImageView)actionButton).setVisibility(View.VISIBLE);
          ((ImageView)actionButton).setImageBitmap(TrailViewController.nightImage);
        }
        else
          ((ImageView)actionButton).setVisibility(View.GONE);
        String title = details.getString("name");
        titleView.setText(title);
        String note = null;
        // In summer a trail with hc_miles shows its formatted distance in the owner's units.
        // Otherwise it shows its comment, and the subtitle collapses when there is neither.
        if ( AppManager.session.summer && details.getValue("hc_miles") != null)
          note = DateUtils.formatDistance(details.getString("hc_miles"), TrailViewController.isUnits(owner));
        else if (details.getValue("comment") != null)
          note = details.getString("comment");
        if (note != null) {
          subtitleView.setText(note);
          subtitleView.setVisibility(View.VISIBLE);
        }
        else
          subtitleView.setVisibility(View.GONE);
        // Only trail rows change their enabled state during bind, following the row's hasPath
        // flag.
        setEnabledState(details.getBoolean("hasPath"));
        return;
      }
    }
  }

  public ListRowHolder2(TrailViewController owner) {
    // The cell layout is chosen by the owner through getCellType. Unlike the other kinds, no click
    // listener is attached here.
    super(owner, owner.vInflater.inflate(TrailViewController.getCellType(owner), owner.recyclerView, false));
    kind = 2;
    this.owner = owner;
    titleView = (TextView)itemView.findViewById(R.id.mainText);
    subtitleView = (TextView)itemView.findViewById(R.id.textDetail);
    iconView = (ImageView)itemView.findViewById(R.id.levelIcon);
    accessoryView = (ImageView)itemView.findViewById(R.id.statusIcon);
    // The status icon is hidden when closed trails are set to be hidden.
    if (TrailStatusManager.getInstance().hideClosedTrails)
      ((ImageView)accessoryView).setVisibility(View.GONE);
    stackView = (ImageView)itemView.findViewById(R.id.groomedIcon);
    pieView = (ImageView)itemView.findViewById(R.id.snowIcon);
    actionButton = (ImageView)itemView.findViewById(R.id.nightIcon);
  }
}

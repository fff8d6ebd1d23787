package com.welriria.apis;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import app.core.AppManager;
import app.core.ContactsManager;
import app.core.DateUtils;
import app.core.EventRepository;
import app.core.WebcamManager;

/**
 * One holder class for several tables; viewType picks the branch in bind, and each branch casts
 * owner to the fragment type it expects, so a mismatched pair throws ClassCastException.
 */
public final class ImageCellHolder extends CellViewHolder {
 public final int viewType;
 public final BaseTableFragment owner;

 public ImageCellHolder(final BaseTableFragment owner2, final int viewType) {
  super(owner2, 1);
  this.viewType = viewType;
  this.owner = owner2;
 }

 @Override
 public final void bind(final IndexPath indexPath0) {
  switch (viewType) {
   case 0: {
    final Bitmap source;
    final CamViewController owner2;

    owner2= (CamViewController) owner;
    // Images are looked up by section index, one camera per section.
    source = WebcamManager.getInstance().getCamImage(indexPath0.section);
    ((ImageView)actionView).setImageBitmap(source != null ? source : CamViewController.getPlaceholder(owner2));
    setEnabledState(source != null);
    return;
   }
   case 1: {
    final ImageView imageView;
    final json.JsonObject object;
    final String string;

    imageView = (ImageView)actionView;
    object= (json.JsonObject) ((SectionedContactAdapter) owner).source.get(indexPath0.section);
    string = object.getString("imageUrl");
    if (string != null) {
     // The IndexPath is copied so a later load completion refers to this row even after the
     // caller's object is reused.
     imageView.setImageBitmap(ContactsManager.getInstance().loadContactImage(string,1,new IndexPath(indexPath0)));
    } else {
     imageView.setImageDrawable(AppManager.getDrawableNamed(object.getString("image")));
    }
    setEnabledState(false);
    return;
   }
   case 2: {
    final ImageView imageViewActionView;
    final json.JsonObject dictionaryForSectionRow;
    final json.JsonValue imageUrl;

    imageViewActionView = (ImageView) actionView;
    dictionaryForSectionRow =
            ContactViewController.getDictionaryForSectionRow((ContactViewController) owner, indexPath0);
    imageUrl =  dictionaryForSectionRow.get("imageUrl");
    if (imageUrl != null) {
     // The custom typeface is applied only when the session has one; otherwise the label keeps its
     // layout default.
     if (AppManager.session.getOverlayFont() != null) {
      this.labelView.setTypeface(AppManager.session.getOverlayFont());
     }
     this.labelView.setVisibility(View.VISIBLE);
     this.labelView.setText(DateUtils.formatName(dictionaryForSectionRow.getString("name")));
     imageViewActionView.setImageBitmap(ContactsManager.getInstance().loadContactImage(dictionaryForSectionRow.getString("imageUrl"),0,new IndexPath(indexPath0)));
    } else {
     // Without an image URL the name label is hidden, not just left empty.
     labelView.setVisibility(View.GONE);
     imageViewActionView.setImageDrawable(AppManager.getDrawableNamed(dictionaryForSectionRow.getString("image")));
    }
    return;
   }
   case 3: {
    final EventSection eventSection;
    final String string2;

    eventSection = (EventSection) owner;
    string2 = eventSection.event.getString("eventImageURL");
    // With no event image URL the image view is left as is, which may still show an earlier
    // binding.
    if (string2 != null) {
     ((ImageView)actionView).setImageBitmap(EventRepository.getInstance().loadEventImage(string2,1,new IndexPath(indexPath0)));
    }
    setEnabledState(false);
    return;
   }
   default: {
    final WebListViewController webListViewController = (WebListViewController) owner;
    final json.JsonObject dictionaryForSectionRow1 = webListViewController.dictionaryForSectionRow(indexPath0);
    final Typeface typeface = AppManager.session.getOverlayFont();

    if (typeface != null) {
     this.labelView.setTypeface(AppManager.session.getOverlayFont());
    }
    this.labelView.setText(dictionaryForSectionRow1.getString("name"));
    ((ImageView)actionView).setImageDrawable(AppManager.getDrawableNamed(dictionaryForSectionRow1.getString("image")));
    return;
   }
  }
 }

}

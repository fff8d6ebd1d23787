/*
 * Binds an image cell for several table screens, and viewType decides how owner is cast and where
 * the image comes from. Each branch reads its record through the owner by section or index path,
 * then fills actionView and, in some branches, labelView. Remote images go through the contacts or
 * event image loaders with a new IndexPath built from the given one. Records without a URL fall
 * back to a drawable named by their image field.
 */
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

public final class ImageCellHolder extends CellViewHolder {
 public final int viewType;
 public final BaseTableFragment owner;

 public ImageCellHolder(final BaseTableFragment owner, final int viewType) {
  // The base class always gets the same fixed value; viewType is kept separately and picks the
  // branch in bind.
  super(owner, 1);
  this.viewType = viewType;
  this.owner = owner;
 }

 @Override
 public final void bind(final IndexPath indexPath) {
  switch (viewType) {
   case 0: {
    final Bitmap camImage;
    final CamViewController camController;

    camController= (CamViewController) owner;
    // Webcam images are keyed by section alone, so every row in a section shows the same image.
    // While no image is loaded, the controller's placeholder is shown and the cell is disabled; a
    // later bind with an image present enables it again.
    camImage = WebcamManager.getInstance().getCamImage(indexPath.section);
    ((ImageView)actionView).setImageBitmap(camImage != null ? camImage : CamViewController.getPlaceholder(camController));
    setEnabledState(camImage != null);
    return;
   }
   case 1: {
    final ImageView imageView;
    final json.JsonObject record;
    final String imageUrl;

    imageView = (ImageView)actionView;
    // The contact record is chosen by section, not by row.
    record= (json.JsonObject) ((SectionedContactAdapter) owner).source.get(indexPath.section);
    imageUrl = record.getString("imageUrl");
    if (imageUrl != null) {
     imageView.setImageBitmap(ContactsManager.getInstance().loadContactImage(imageUrl,1,new IndexPath(indexPath)));
    } else {
     imageView.setImageDrawable(AppManager.getDrawableNamed(record.getString("image")));
    }
    setEnabledState(false);
    return;
   }
   case 2: {
    final ImageView imageView;
    final json.JsonObject record;
    final json.JsonValue imageUrl;

    imageView = (ImageView) actionView;
    record =
            ContactViewController.getDictionaryForSectionRow((ContactViewController) owner, indexPath);
    imageUrl =  record.get("imageUrl");
    // With a URL, the formatted name is shown over the image, in the overlay font when one is set.
    // Without one, the label is hidden, so a reused cell does not keep a name from an earlier
    // bind.
    if (imageUrl != null) {
     if (AppManager.session.getOverlayFont() != null) {
      this.labelView.setTypeface(AppManager.session.getOverlayFont());
     }
     this.labelView.setVisibility(View.VISIBLE);
     this.labelView.setText(DateUtils.formatName(record.getString("name")));
     imageView.setImageBitmap(ContactsManager.getInstance().loadContactImage(record.getString("imageUrl"),0,new IndexPath(indexPath)));
    } else {
     labelView.setVisibility(View.GONE);
     imageView.setImageDrawable(AppManager.getDrawableNamed(record.getString("image")));
    }
    return;
   }
   case 3: {
    final EventSection eventSection;
    final String imageUrl;

    eventSection = (EventSection) owner;
    imageUrl = eventSection.event.getString("eventImageURL");
    // Without an eventImageURL the image view is not touched in this bind.
    if (imageUrl != null) {
     ((ImageView)actionView).setImageBitmap(EventRepository.getInstance().loadEventImage(imageUrl,1,new IndexPath(indexPath)));
    }
    setEnabledState(false);
    return;
   }
   default: {
    final WebListViewController webListViewController = (WebListViewController) owner;
    // Web list rows show the record's name in the overlay font when one is set, beside the
    // drawable named by the record's image field.
    final json.JsonObject record = webListViewController.dictionaryForSectionRow(indexPath);
    final Typeface typeface = AppManager.session.getOverlayFont();

    if (typeface != null) {
     this.labelView.setTypeface(AppManager.session.getOverlayFont());
    }
    this.labelView.setText(record.getString("name"));
    ((ImageView)actionView).setImageDrawable(AppManager.getDrawableNamed(record.getString("image")));
    return;
   }
  }
 }

}

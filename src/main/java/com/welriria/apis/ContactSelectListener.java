/*
 * Handles a tap on one of the village map's contact buttons. It marks the tapped button selected
 * and the others unselected, stores the matching entry of contactValues in the
 * "RT-VillageMapContactSet" preference, then has the village controller reconfigure and redraw the
 * map.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.Button;

import app.core.AppPrefs;

import java.util.ArrayList;

public final class ContactSelectListener implements View.OnClickListener {
  public final VillageScrollViewController village;
  public final View contactsContainer;
  public final ArrayList contactValues;

  public ContactSelectListener(VillageScrollViewController village, View contactsContainer, ArrayList values) {
    this.village = village;
    this.contactsContainer = contactsContainer;
    this.contactValues = values;
  }

  @Override
  public final void onClick(View view) {
    int[] buttonIds = VillageScrollViewController.getButtonIds();
    int index = 0;
    // contactValues is read by the same index as the button ID array, so it needs at least as many
    // entries as getButtonIds returns; tapping the third button, for example, stores
    // contactValues.get(2).
    for (int buttonId : buttonIds) {
      Button btn = contactsContainer.findViewById(buttonId);
      if (btn.getId() == view.getId()) {
        btn.setSelected(true);
        AppPrefs.setString("RT-VillageMapContactSet", (String) contactValues.get(index));
      }
      else {
        btn.setSelected(false);
      }
      index++;
    }

    village.configureContactDisplay();
    village.mapView.invalidate();
  }
}

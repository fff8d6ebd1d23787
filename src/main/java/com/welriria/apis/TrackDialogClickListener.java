/*
 * Handles a track-deletion dialog button. Action 0 cancels the pending delete for the stored row.
 * Any other action deletes the controller's active log, or every log when the controller is not in
 * modern mode and the row is 0.
 */
package com.welriria.apis;

import android.content.DialogInterface;

import app.core.TrackLogManager;
import json.JsonObject;
import json.JsonArray;

public final
class TrackDialogClickListener implements DialogInterface.OnClickListener {
   public final TrackViewController controller;
   public final IndexPath item;
   public final int action;

   @Override
   public void onClick(DialogInterface dialogInterface, int i) {
      switch (action) {
         case 0:
            controller.cancelDelete(this.item);
            return;
         default:
            if (controller.modernMode || item.row != 0) {
               TrackLogManager.INSTANCE.deleteLog(controller.activeDictionary, true);
               return;
            }
            // Delete every log, newest index first
            TrackLogManager trackLogManager = TrackLogManager.INSTANCE;
            JsonArray sectionList = trackLogManager.getAllLogs();
            // Only the last deletion, at index 0, passes true; if deleteLog removes entries from
            // allLogs, counting down keeps the indices still to visit valid, so three logs are
            // deleted as 2, 1, then 0.
            for (int i2 = sectionList.items.size(); i2-- > 0; ) {
               trackLogManager.deleteLog((JsonObject) trackLogManager.allLogs.get(i2), i2 == 0);
            }
            return;
      }
   }

   public TrackDialogClickListener(TrackViewController trackController, IndexPath idx, int actionCode) {
      super();
      action = actionCode;
      controller = trackController;
      item = idx;
   }
}

/*
 * Binds a contact section's text row, choosing by kind. Kind 0 renders weekly opening hours as an
 * HTML div table, and any other kind shows the record's z_detail string. Both read the section
 * record from the owning adapter's source list by section index.
 */
package com.welriria.apis;

import app.core.ContactsManager;
import app.core.DateUtils;
import json.JsonObject;
import json.JsonArray;

  public final
  class HoursBinder extends TextRowHolder {
      public final SectionedContactAdapter owner;
    @Override
    public void bind(IndexPath indexPath) {
        switch (kind) {
            case 0:
                StringBuilder builder;
                JsonArray hours;
                JsonObject record;
                String detail = null;
                record = (JsonObject) owner.source.get(indexPath.section);
                ContactsManager.getInstance();
                // When hoursAreActive is false, detail stays null and loadContent receives null.
                if (record.getBoolean("hoursAreActive")) {
                    hours = (JsonArray) record.get("hoursOfOperation");
                    builder = new StringBuilder(100);
                    builder.append("<div class=\"rTable\">");
                    // Entry i is labelled with dayNames[i], so the hours array must not be longer
                    // than dayNames; for example, index 0 gets dayNames[0] beside the text
                    // formatHours builds for that entry.
                    for (int i = 0; i < hours.items.size(); i++) {
                        JsonObject entry = (JsonObject) hours.get(i);
                        String day = ContactsManager.dayNames[i];
                        String display = ContactsManager.formatHours(entry);
                        String row = "<div class=\"rTableRow\"><div class=\"rTableCell\">" + day + "</div><div class=\"rTableCell\"><i>" + display + "</i></div></div>";
                        builder.append(row);
                        // Open days with additionalHours add one extra row per block, with an
                        // empty day cell and the open and close times joined by an en dash; start
                        // holds the formatted close time.
                        if (entry.getBoolean("isOpen") && entry.get("additionalHours") != null) {
                            JsonArray additional = entry.getArray("additionalHours");
                            for (Object item : additional.items) {
                                JsonObject block = (JsonObject) item;
                                String opens = DateUtils.formatTime(block.getString("open"));
                                String start = DateUtils.formatTime(block.getString("close"));
                                String range = opens + "\u2013" + start;
                                range = "<div class=\"rTableRow\"><div class=\"rTableCell\"></div><div class=\"rTableCell\"><i>" + range + "</i></div></div>";
                                builder.append(range);
                            }
                        }
                    }
                    builder.append("</div>");
                    detail = builder.toString();
                }
                loadContent(detail, null);
                return;
            default:
                String detailRecord2 = ((JsonObject) owner.source.get(indexPath.section)).getString("z_detail");
                loadContent(detailRecord2, null);
        }
    }

    public HoursBinder(SectionedContactAdapter controller, int tag) {
        super(controller, 1);
        kind = tag;
        owner = controller;
    }

    public final int kind;

}

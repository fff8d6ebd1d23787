/*
 * Fills a home-screen banner cell from the shared NoticeManager tile dictionary: its message
 * becomes the label text, a non-empty url makes the cell tappable, and the title decides whether
 * the cell shows a heading.
 */
package com.welriria.cells;

import android.content.Context;
import android.widget.TextView;

import json.JsonObject;

import com.welriria.BULLER.R;

import app.core.NoticeManager;

public class BannerCell extends HomeCell {

    public BannerCell(Context context) {
        super(context);
    }

    public BannerCell(Context context, JsonObject cellDictionary) {
        super(context, R.layout.cell_banner, cellDictionary);

        TextView label = findViewById(R.id.message);
        JsonObject noticeDictionary = NoticeManager.getInstance().homeTileDictionary;
        String message = noticeDictionary.getString("message");
        String url = noticeDictionary.getString("url");
        // With a url, the hint is appended to the message and the url is copied into the cell
        // dictionary; without one, the button is disabled.
        if (url != null && url.length() > 0) {
            message = message + " Tap for more information…";
            cellDictionary.put(url, "url");
        } else {
            button.setEnabled(false);
        }

        String title = noticeDictionary.getString("title");
        // A missing or empty title sets hideTitle, and otherwise the notice title replaces
        // shortName; either way this is written before setTitle runs.
        if (title == null || title.length() == 0) {
            cellDictionary.put(true, "hideTitle");
        }
        else {
            cellDictionary.put(title, "shortName");
        }

        setTitle();

        if (HomeCell.standardFace != null) {
            label.setTypeface(HomeCell.standardFace);
        }
        label.setText(message);
    }
}

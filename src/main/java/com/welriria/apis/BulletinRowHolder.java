/*
 * Builds the row's content by wrapping the current weather bulletin text in a paragraph with class
 * bulletin and loading it as HTML.
 */
package com.welriria.apis;

import app.core.WeatherConditions;

public final class BulletinRowHolder extends TextRowHolder {

    public BulletinRowHolder(BaseTableFragment viewController, int rowType) {
        super(viewController, rowType);
    }

    @Override
    public void bind(IndexPath indexPath) {
        String text = "<p class=\"bulletin\">" + WeatherConditions.getInstance().getBulletin() + "</p>";
        loadContent(text, null);
    }
}

/*
 * Fills a text row whose data source depends on kind, which is fixed at construction together with
 * the owning table controller. Kind 0 reads a section dictionary from a conditions controller and
 * shows either a web page or a weather value. Kind 1 shows an event description, kind 2 shows
 * ticket info with a result callback, and any other kind shows a profile field picked by row. Each
 * branch casts owner to the controller type it expects, so a holder must be built with the
 * matching controller.
 */
package com.welriria.apis;

import android.webkit.WebSettings;
import android.webkit.WebView;

import app.core.TicketManager;
import app.core.WeatherConditions;
import json.JsonObject;

public final class ConditionsBinder extends TextRowHolder {
    public final BaseTableFragment owner;

    @Override
    public void bind(IndexPath indexPath) {
        switch (kind) {
            case 0:
                JsonObject condition = (JsonObject) ConditionsViewController.getSections((ConditionsViewController) owner).get(indexPath.section);
                if (condition.map.containsKey("url")) {
                    String url = condition.getString("url");
                    // Rows with a url need contentView to be a WebView; JavaScript and automatic
                    // image loading are switched on before the page is loaded.
                    WebView webView = (WebView) this.contentView;
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setLoadsImagesAutomatically(true);
                    webView.loadUrl(url);
                } else {
                    String content = null;
                    WeatherConditions weather = WeatherConditions.getInstance();
                    String displayKey = condition.getString("displayKey");
                    JsonObject result = weather.values.getRecord(displayKey);
                    if (result != null) {
                        content = result.getString("value");
                    }
                    // If no record exists for displayKey, or the record has no value, loadContent
                    // is not called for this row.
                    if (content != null) {
                        loadContent(content, null);
                    }
                }
                break;
            case 1:
                EventSection eventSection = (EventSection) this.owner;
                String message = eventSection.event.getString("eventDescription");
                loadContent(message, null);
                break;
            case 2:
                TicketManager ticketManager = TicketManager.getInstance();
                JsonObject tickets = ticketManager.ticketsStore;
                String str = tickets.getString("info");
                ResultCallback3 nvc = new ResultCallback3(this, 3);
                loadContent(str, nvc);
                break;
            default:
                ProfileRowsAdapter profileRowsAdapter = (ProfileRowsAdapter) this.owner;
                // The row index selects a key from visibleRowKeys, and that key is then looked up
                // in the user object.
                String key = (String) profileRowsAdapter.visibleRowKeys.get(indexPath.row);
                JsonObject profile = profileRowsAdapter.user;
                String value = profile.getString(key);
                loadContent(value, null);
        }
    }

    public ConditionsBinder(BaseTableFragment controller, int tag) {
        super(controller, 1);
        this.kind = tag;
        owner = controller;
    }
    public final int kind;

}

/*
 * Binds one list row in one of two layouts, chosen by kind. Kind 0, from the EventViewController
 * constructor, inflates an event row and shows an event's title, display date and image. Kind 1,
 * from the generic constructor, fills a conditions block from the shared WeatherConditions data: a
 * heading plus up to four name/value rows. The loosely typed fields hold different things per
 * kind: the controller or an array of row layouts, an image view or a text array, and a text view
 * or a text array.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriria.BULLER.R;

import app.core.EventRepository;
import app.core.WeatherConditions;
import json.JsonObject;
import json.JsonArray;

public final class ListRowHolder3 extends ItemViewHolder {
    public Object controllerOrRows;
    public TextView title;
    public Object pictureOrValues;
    public Object subtitleOrValues;
    public final int kind;

    public ListRowHolder3(BaseTableFragment sectionListController, View view) {
        super(sectionListController, view);
        // This constructor leaves controllerOrRows, pictureOrValues and subtitleOrValues unset.
        // Kind 1 binding casts them to arrays and indexes 0 to 3, so each must be assigned an
        // array of at least four entries before bind runs.
        this.kind = 1;
    }

    @Override
    public final void bind(IndexPath indexPath) {
        switch (this.kind) {
            case 0:
                TextView textView = (TextView) this.subtitleOrValues;
                TextView textView2 = this.title;
                JsonObject eventDicForIndexPath = ((EventViewController) this.controllerOrRows).dictionaryForSectionRow(indexPath);
                // The titleFirst config flag swaps which text view gets the title and which gets
                // the date.
                if (EventRepository.getInstance().config.boolForKey("titleFirst")) {
                    textView2.setText(eventDicForIndexPath.stringForKey("eventTitle"));
                    textView.setText(eventDicForIndexPath.stringForKey("eventDisplayDate"));
                } else {
                    textView2.setText(eventDicForIndexPath.stringForKey("eventDisplayDate"));
                    textView.setText(eventDicForIndexPath.stringForKey("eventTitle"));
                }
                ImageView imageView = (ImageView) this.pictureOrValues;
                EventRepository repository = EventRepository.getInstance();
                String imageUrl = eventDicForIndexPath.stringForKey("eventImageURL");
                IndexPath indexPath2 = new IndexPath(indexPath);
                repository.getClass();
                imageView.setImageBitmap(EventRepository.loadEventImage(imageUrl, 0, indexPath2));
                return;
            default:
                RelativeLayout[] relativeLayoutArr = (RelativeLayout[]) this.controllerOrRows;
                TextView textView3 = this.title;
                // The row number indexes directly into the textSets array.
                JsonObject conditionSet = (JsonObject) WeatherConditions.getInstance().dataDict.getArray("textSets").objectAt(indexPath.row);
                JsonArray conditionItems = conditionSet.getArray("items");
                String heading = conditionSet.getObject("title").stringForKey("value");
                // A missing heading hides the title view (8 is GONE) rather than leaving it blank.
                if (heading != null) {
                    textView3.setText(heading);
                    textView3.setVisibility(0);
                } else {
                    textView3.setVisibility(8);
                }
                // There are exactly four slots. With two items, slots 0 and 1 show them and slots
                // 2 and 3 are hidden; items past the fourth are not shown.
                for (int i = 0; i < 4; i++) {
                    if (i < conditionItems.items.size()) {
                        JsonObject item = conditionItems.getObject(i);
                        relativeLayoutArr[i].setVisibility(0);
                        ((TextView[]) this.pictureOrValues)[i].setText(item.stringForKey("displayName"));
                        ((TextView[]) this.subtitleOrValues)[i].setText(item.stringForKey("value"));
                    } else {
                        relativeLayoutArr[i].setVisibility(8);
                    }
                }
                return;
        }
    }

    public ListRowHolder3(EventViewController eventViewController) {
        super(eventViewController, eventViewController.vInflater.inflate(R.layout.listrow_event_hybrid, eventViewController.recyclerView, false));
        this.kind = 0;
        this.controllerOrRows = eventViewController;
        this.pictureOrValues = (ImageView) this.itemView.findViewById(R.id.picture);
        this.title = (TextView) this.itemView.findViewById(R.id.title);
        this.subtitleOrValues = (TextView) this.itemView.findViewById(R.id.subtitle);
    }
}

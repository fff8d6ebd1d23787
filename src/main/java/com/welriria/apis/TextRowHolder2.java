/*
 * Binds one text label for three kinds of row. Kinds 0 and 1 show the adapter owner's footer or
 * header title for the section. Kind 2 fills the label with the lifts-open summary and fills a
 * second TextView, held in controller, with the trails open and groomed totals.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.TextView;

import app.core.AppManager;
import app.core.WeatherConditions;

public final class TextRowHolder2 extends ItemViewHolder {
    public final int kind;
    public Object controller;
    public TextView label;

    @Override
    public final void bind(IndexPath indexPath) {
        switch (this.kind) {
            case 0:
                this.label.setText(((SectionedRowAdapter) this.controller).owner.titleForFooterInSection(indexPath.section));
                return;
            case 1:
                this.label.setText(((SectionedRowAdapter) this.controller).owner.titleForHeaderInSection(indexPath.section));
                return;
            default:
                TextView textView = (TextView) this.controller;
                this.label.setText(WeatherConditions.getInstance().liftsOpenSummary(" open"));
                WeatherConditions weatherConditions = WeatherConditions.getInstance();
                // The groomed total is only read outside summer, so str stays null in summer.
                String formatTrailsTotal = weatherConditions.formatTrailsTotal(weatherConditions.liftsAndTrails.getObject("trailsOpen").getString("value"), " open");
                String str = null;
                // The groomed count is left out in summer, when no trails are groomed.
                if (!AppManager.session.summer) {
                    WeatherConditions weatherConditions2 = WeatherConditions.getInstance();
                    str = weatherConditions2.formatTrailsTotal(weatherConditions2.liftsAndTrails.getObject("trailsGroomed").getString("value"), " groomed");
                }
                // Both totals give "<open>, <groomed>", one gives just that one, and with neither
                // the second view is left unchanged.
                if (formatTrailsTotal != null) {
                    if (str != null) {
                        textView.setText(formatTrailsTotal + ", " + str);
                        return;
                    } else {
                        textView.setText(formatTrailsTotal);
                        return;
                    }
                }
                if (str != null) {
                    textView.setText(str);
                    return;
                }
                return;
        }
    }

    public TextRowHolder2(SectionedRowAdapter sectionedRowAdapter, TextView textView, int i) {
        super(sectionedRowAdapter.owner, textView);
        this.kind = i;
        // Both branches do the same work: keep the adapter and label and disable the text view.
        // Kind 0 takes the default branch.
        switch (i) {
            case 1:
                this.controller = sectionedRowAdapter;
                this.label = textView;
                textView.setEnabled(false);
                return;
            default:
                this.controller = sectionedRowAdapter;
                this.label = textView;
                textView.setEnabled(false);
                return;
        }
    }

    /**
     * Kind 2 constructor; controller and label are not assigned here.
     */
    public TextRowHolder2(BaseTableFragment baseTableFragment, View view) {
        super(baseTableFragment, view);
        this.kind = 2;
    }
}

/*
 * Drives the app under Robolectric through the conditions feeds and checks the text the screens
 * draw. Each test starts a FeedsFixture, whose host opens pages by title and returns their visible
 * text, and the @After hook stops whatever fixture the test left in the field. The failure test
 * removes the report feed from the fixture and then calls refresh(). That helper clicks the
 * general refresh menu item and waits on the WeatherConditions singleton's refreshing flag, so
 * later checks see the outcome of that refresh and not the earlier load.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.WeatherConditions;

/**
 * The Conditions page (mountain report, lifts and trails, forecast, bulletin) and the Home tiles
 * that show the same feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class ConditionsJobTest {
    /**
     * Path under which the fixture serves the mountain report; passing it to app.remove makes only
     * that feed fail on the next refresh while the forecast keeps answering.
     */
    private static final String REPORT = "api.skiapp.example/api/v1/resorts/_/mountain_reports";
    private FeedsFixture app;

    @After
    public void stop() {
        // If the fixture failed to start, the field is still null and there is nothing to stop.
        if (app != null) {
            app.stop();
        }
    }

    private void refresh() {
        shadowOf(app.host.activity).clickMenuItem(R.id.menu_generalrefresh);
        // Waiting until the singleton clears its refreshing flag means the toast, alert and text
        // read afterwards come from the finished refresh; without it the old screen would still be
        // read.
        app.host.settleUntil(() -> !WeatherConditions.getInstance().refreshing);
    }

    @Test
    public void conditionsPageShowsTheReportTheCountsAndTheForecast() throws Exception {
        app = FeedsFixture.start(true);
        assertTrue(app.host.open("Conditions"));
        String text = app.host.visibleText();
        // the report's values in the units of the display (feet and Fahrenheit here), under the
        // times of their parts
        assertTrue(text, text.contains("\nSnow Report (Jul 10, 6:45 AM)\nSnow Depth\nSummit\n33 in\nVillage\n16 in\n"
                + "New Snow (24 h)\nSummit\n2 in\nVillage\n2 in\n"));
        assertTrue(text, text.contains("\nCurrent Conditions (Jul 10, 7:30 AM)\nSummit\nTemperature\n23 °F\nWind\n12-22 mph\n"
                + "Village\nTemperature\n28 °F\n"));
        // lifts and trails open of those counted (the learners' lift and the park are not)
        assertTrue(text, text.contains("\nLifts (Jul 10, 8:20 AM)\n1/2 open\n2/2 open, 1/2 groomed\n"));
        assertTrue(text, text.contains("\nForecast (Jul 10, 6:00 AM)\nSaturday\nLight Snow\nMin:\n23 °F\nMax:\n34 °F\n"
                + "Sunday\nPartly Sunny\n"));
        assertTrue(text, text.contains("\nBulletin\n"));
        // The bulletin's body is not in the visible text because it is loaded into a WebView as
        // HTML data, so this check reads the data the shadow recorded for the last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf(FeedsFixture.webView(app.host.page().getView()))
                .getLastLoadDataWithBaseURL().data.contains("Chains must be carried on the mountain road."));
    }

    @Test
    public void homeTilesShowTodaysWeatherAndTheOpenCounts() throws Exception {
        // the start command's season: summer, with the bike trails
        app = FeedsFixture.start(false);
        String text = app.host.visibleText();
        assertTrue(text, text.contains("\nToday\nBuller\nConditions\nWeather\nSummit\n23 °F\nWind\n12-22 mph\n"));
        // On the home tiles the lift and trail counts appear bare, without the "open" wording of
        // the Conditions page.
        assertTrue(text, text.contains("\nConditions\nVillage\n28 °F\nLifts\n1/2\nTrails\n1/2\n"));
        assertTrue(text, text.contains("\nConditions\nSummit\n23 °F\nVillage\n28 °F\nWind\n12-22 mph\n"));
    }

    @Test
    public void aFailedReportWarnsAndNoNetworkAlerts() throws Exception {
        app = FeedsFixture.start(true);
        assertTrue(app.host.open("Conditions"));
        app.remove(REPORT);
        refresh();
        // When one feed fails while the others answer, the result is a toast and the remaining
        // sections are still drawn.
        assertEquals("Conditions information may be incomplete", FeedsFixture.toast());
        String text = app.host.visibleText();
        // the report's values are gone; the forecast, from its own feed, stays
        assertFalse(text, text.contains("12-22 mph"));
        assertTrue(text, text.contains("\nSaturday\nLight Snow\n"));

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network marked inactive, the next refresh meets no connection, and that
        // case is reported with an alert instead of the toast seen above.
        shadowOf(network).setDefaultNetworkActive(false);
        refresh();
        assertTrue(AppHost.alert(), AppHost.alert().startsWith("Current conditions not available\nThere is no internet connection\n"));
    }
}

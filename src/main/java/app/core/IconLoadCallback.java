/*
 * Receives the result of an HTTP image fetch for one forecast slot of a WeatherConditions and
 * stores it as a drawable at that slot's index in forecastIcons. Slot 0 also becomes the
 * current-conditions icon when the weatherIcon entry names forecastIcon as its sourceKey, and a
 * conditions-updated event follows. Any slot that falls within the forecast item list also sends a
 * forecast-updated notification carrying the slot index. Failures and HTTP errors are only logged.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import json.JsonObject;

public final class IconLoadCallback extends HttpCallback {
    public final WeatherConditions owner;

    public final int slot;

    public IconLoadCallback(WeatherConditions owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public final void onFailure(Exception e) {
        e.printStackTrace();
    }

    @Override
    public final void onSuccess(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        // A null bitmap leaves the slot, the icon and all listeners untouched.
        if (bitmap != null) {
            WeatherConditions weatherConditions = this.owner;
            Drawable[] drawableArr = weatherConditions.forecastIcons;
            int i = slot;
            drawableArr[i] = new BitmapDrawable(AppManager.appContext.getResources(), bitmap);
            if (i == 0) {
                if (((JsonObject) weatherConditions.values.get("weatherIcon"))
                        .getString("sourceKey").equals("forecastIcon")) {
                    weatherConditions.icon = weatherConditions.forecastIcons[i];
                    AppManager.sendEvent(WeatherConditions.conditionsUpdatedAction);
                }
            }

            // Slots past the end of the forecast list still keep their drawable but send no
            // notification; for example, with 3 forecast items, slot 3 is stored silently.
            if (i < weatherConditions.forecasts.items.size()) {
                AppManager.sendNotification(WeatherConditions.forecastUpdatedAction, i, null);
            }
        }
    }

    @Override
    public final void onHttpError(int i) {
        Log.e("ConditionsManager", String.format("HTTP error: status %d", i));
    }
}

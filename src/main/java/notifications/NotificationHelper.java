package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welriria.BULLER.R;

import java.util.Map;

import app.core.AppManager;
import app.core.TrackLogManager;

/**
 * The app's notifications: the ongoing one of LocationService while tracking (kind 0, channel
 * ".tracking", which the tracking screen checks is allowed) and the alerts (kind 1 at the base
 * area, 2 tracking stopped, 3 tracking suspended; channel ".alerts"). Making the one instance
 * creates the channels, so callers call getInstance() before they build one. Tapping a
 * notification opens the app.
 */
public final class NotificationHelper {
    public static final String TRACKING_CHANNEL = ".tracking";
    public static final String ALERTS_CHANNEL = ".alerts";

    private static NotificationHelper instance;

    public final NotificationManager manager;

    private NotificationHelper(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel tracking = new NotificationChannel(TRACKING_CHANNEL, "Tracking", NotificationManager.IMPORTANCE_LOW);
        tracking.setDescription("Shown while the app records or shares your position");
        manager.createNotificationChannel(tracking);
        NotificationChannel alerts = new NotificationChannel(ALERTS_CHANNEL, "Alerts", NotificationManager.IMPORTANCE_DEFAULT);
        alerts.setDescription("Tracking changes and arrival at the base area");
        manager.createNotificationChannel(alerts);
    }

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper(AppManager.appContext);
        }
        return instance;
    }

    public static NotificationManager getNotificationManager() {
        return getInstance().manager;
    }

    /**
     * A notification of the given kind: title and text are shown, ticker (the short form, e.g.
     * "Tracking/Sharing Suspended") is read out by accessibility services when it is posted and
     * stands in for an empty title. Kind 0 is the ongoing tracking notification.
     */
    public static Notification buildNotification(int kind, String ticker, String title, String text) {
        Context context = AppManager.appContext;
        getInstance();
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            open = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        open.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent tap = PendingIntent.getActivity(context, kind, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context, kind == 0 ? TRACKING_CHANNEL : ALERTS_CHANNEL)
                .setSmallIcon(R.drawable.location)
                .setContentTitle(title != null && !title.isEmpty() ? title : ticker)
                .setContentText(text)
                .setTicker(ticker)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setContentIntent(tap)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true);
        if (kind == 0) {
            builder.setOngoing(true).setCategory(Notification.CATEGORY_SERVICE);
        } else {
            builder.setAutoCancel(true).setCategory(Notification.CATEGORY_STATUS);
        }
        return builder.build();
    }

    /**
     * Puts the day's stats, as TrackLogManager.buildStatsMap gives them, in the ongoing tracking
     * notification while tracking is on. Suspended or stopped, the alert posted for it stays.
     */
    public void updateStats(Map stats) {
        if (Integer.valueOf(1).equals(stats.get(TrackLogManager.KEY_TRACKING_STATE))) {
            String text = String.format("Runs: %s  Vertical: %s  Distance: %s",
                    stats.get(TrackLogManager.KEY_RUN_COUNT), stats.get("logDrop"), stats.get("logDistance"));
            manager.notify(1, buildNotification(0, "", "Tracking On", text));
        }
    }
}

// Stand-in for Pushwoosh's com.pushwoosh.Pushwoosh (push registration and tags).
package com.pushwoosh;

import android.os.Handler;
import android.os.Looper;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.internal.event.EventBus;
import com.pushwoosh.notification.event.RegistrationSuccessEvent;
import com.pushwoosh.tags.TagsBundle;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.Pushwoosh. The push service cannot be reached here, so
 * registration succeeds with a token made on the device, tags are kept in memory, and every
 * callback gets its Result on the main thread, as the real service answers.
 */
public class Pushwoosh {
    private static Pushwoosh instance;

    private String pushToken;
    private TagsBundle tags = new TagsBundle.Builder().build();

    public static synchronized Pushwoosh getInstance() {
        if (instance == null) instance = new Pushwoosh();
        return instance;
    }

    /** Registers with a local token (made once) and reports it to the callback and the EventBus. */
    public void registerForPushNotificationsWithoutPermission(Callback callback) {
        synchronized (this) {
            // A random UUID held only in this object, so every new process registers with a
            // different token; Pushwoosh's token comes from the push provider and is kept between
            // launches.
            if (pushToken == null) pushToken = UUID.randomUUID().toString();
        }
        EventBus.sendEvent(new RegistrationSuccessEvent(pushToken));
        deliver(callback, Result.fromData(pushToken));
    }

    /** Null until registered. */
    public String getPushToken() {
        return pushToken;
    }

    /** Answers the tags set so far. */
    public void getTags(Callback callback) {
        deliver(callback, Result.fromData(tags));
    }

    public void setTags(TagsBundle tags) {
        setTags(tags, null);
    }

    /** Merges the given tags into the kept ones; a tag set again replaces the old value. */
    public void setTags(TagsBundle newTags, Callback callback) {
        synchronized (this) {
            tags = new TagsBundle.Builder().putAll(tags).putAll(newTags).build();
        }
        deliver(callback, Result.fromData(null));
    }

    /** The merged TaskRunner's kind 1: tags sent for the device (the string names it). */
    public static void d(Pushwoosh pushwoosh, TagsBundle tags, String device, Callback callback) {
        // The device string is ignored; the tags join this device's in-memory set.
        pushwoosh.setTags(tags, callback);
    }

    /** The merged TaskRunner's kind 2: a user and their e-mails; no service keeps them, so only success is reported. */
    public static void f(Pushwoosh pushwoosh, String userId, List<String> emails, Callback callback) {
        deliver(callback, Result.fromData(null));
    }

    /** The merged TaskRunner's kind 3: an in-app purchase report (sku, price, currency); there is no service to report to. */
    public static void i(Pushwoosh pushwoosh, String sku, BigDecimal price, String currency) {}

    private static void deliver(Callback callback, Result result) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.process(result));
    }
}

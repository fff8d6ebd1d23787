/*
 * A static helper that picks the address shown for a notice that has no link of its own.
 */
package com.welriria.apis;

import json.JsonObject;

/**
 * The home screen's popup notice when it links nowhere: the notice is then shown as its own
 * picture, the image it was announced with.
 */
public final class NoticeViewController {

    /**
     * Only static methods, so the class is never instantiated.
     */
    private NoticeViewController() {
    }

    /**
     * The address to show for a notice without a "url": its "imageUrl", or null when it has none,
     * in which case the page stays empty.
     */
    public static String getUrl(JsonObject notice) {
        return notice.getString("imageUrl");
    }
}

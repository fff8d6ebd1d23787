/*
 * Handles the result of downloading one camera image for WebcamManager. On success it caches the
 * bitmap, timestamps the request and notifies observers if the camera is still listed. On an HTTP
 * error for the primary URL it retries with the placeholder image. Every path except the retry
 * removes the "request" key from the request object.
 */
package app.core;

import android.graphics.Bitmap;

import json.DoubleValue;
import json.JsonObject;

public final class ImageLoadCallback extends HttpCallback {
    public final WebcamManager loader;
    public final int cameraId;
    public final JsonObject request;
    public final String camUrl;

    public ImageLoadCallback(WebcamManager loader, int cameraId, JsonObject request, String camUrl) {
        this.loader = loader;
        this.cameraId = cameraId;
        this.request = request;
        this.camUrl = camUrl;
    }

    @Override
    public final void onFailure(Exception e) {
        e.printStackTrace();
        // OR-ing in 512 marks the notice as a failure while keeping the camera id, so camera 3 is
        // sent as 515.
        AppManager.sendNotification(WebcamManager.camUpdatedAction, this.cameraId | 512, null);
        this.request.remove("request");
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cache key is built from the id, so camera 7 is stored under "cam_image7".
        this.loader.bitmapCache.put(String.format("cam_image%d", this.cameraId), (Bitmap) obj);
        this.request.put(new DoubleValue(System.currentTimeMillis()), "date");
        // The notification goes out only if this request object is still in the cams list, so a
        // camera removed while its image loaded produces no notice.
        if (this.loader.cams.items.indexOf(this.request) >= 0) {
            AppManager.sendNotification(WebcamManager.camUpdatedAction, this.cameraId, null);
        }
        this.request.remove("request");
    }

    @Override
    public final void onHttpError(int i) {
        boolean attemptPlaceholder = false;
        // A retry is attempted only when the failed URL was the primary camURL and a
        // placeholderURL exists, so a failure of any other URL, such as the placeholder itself, is
        // reported instead.
        if (this.camUrl.equals(this.request.getString("camURL")) && this.request.getString("placeholderURL") != null) {
            attemptPlaceholder = true;
        }
        if (attemptPlaceholder) {
            // The "request" key stays in place here because loadCamImage starts a new load for the
            // same camera.
            this.loader.loadCamImage(this.cameraId, true);
        } else {
            AppManager.sendNotification(WebcamManager.camUpdatedAction, this.cameraId | 512, null);
            this.request.remove("request");
        }
    }
}

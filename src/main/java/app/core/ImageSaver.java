/*
 * Saves downloaded images to a target file as PNG and then notifies the listener with a
 * leaderboard action. Kind 0 expects a JSON string whose "profile_image" field holds Base64 image
 * data. Any other kind expects a Bitmap, which is scaled first. Failures and HTTP errors are only
 * printed or logged, so the listener hears nothing unless the file was written.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import json.JsonObject;

import com.welriria.apis.IndexPath;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageSaver extends HttpCallback {
    /**
     * Chooses how the result is read and which action is sent: 0 means profile image and any other
     * value means campaign image.
     */
    public final int kind;
    public final File target;
    public final IndexPath listener;

    public ImageSaver(File file, IndexPath listener, int kind) {
        this.kind = kind;
        this.target = file;
        this.listener = listener;
    }

    @Override
    public final void onFailure(Exception e) {
        e.printStackTrace();
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                if (obj != null) {
                    Bitmap bitmap = null;
                    // A JSON string without "profile_image", or with data BitmapFactory cannot
                    // decode, leaves bitmap null and ends the call without writing a file.
                    String imageData = ((JsonObject) DateUtils.parseJson((String) obj)).getString("profile_image");
                    if (imageData != null) {
                        byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    if (bitmap == null) {
                        return;
                    }
                    // The file is written with PNG quality 100, and the notice is sent only after
                    // flushing and closing succeed; any exception skips the notice.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(this.target)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        AppManager.sendNotification(LeaderboardManager.leaderImageLoadedAction, -1, this.listener);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            default:
                if (obj != null) {
                    // Passes 512 to DateUtils.scale before the image is written.
                    Bitmap bitmap = DateUtils.scale((Bitmap) obj, 512);
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(this.target);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        // Sends the campaign-image action with -1 as the id, so the listener
                        // itself is the only identifying data.
                        AppManager.sendNotification(LeaderboardManager.leaderCampaignImageLoadedAction, -1, this.listener);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }

        }
    }

    @Override
    public final void onHttpError(int i) {
        switch (this.kind) {
            case 0:
                // Both kinds write the same message under the same tag, for example "HTTP error:
                // status 404".
                Log.e("RTLeaderManager", String.format("HTTP error: status %d", new Object[]{Integer.valueOf(i)}));
                return;
            default:
                Log.e("RTLeaderManager", String.format("HTTP error: status %d", new Object[]{Integer.valueOf(i)}));
        }
    }
}
